/*
 * Tracks the device Bluetooth adapter: it reports whether the adapter is on, turns it on or off,
 * and passes adapter state broadcasts to the callback while started. Every action is gated on
 * bluetoothExists, which the constructor computes once. A device without an adapter, or without
 * both Bluetooth permissions, therefore gets no-ops and false results. start and stop must be
 * paired, since stop unregisters the receiver that start registered.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class BluetoothStatusObserver extends AbstractPermissionStatusObserver {
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Fixed at construction, so a permission granted later is not seen until a new observer is
     * built.
     */
    private final boolean bluetoothExists;
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields BluetoothAdapter.ERROR, which is still passed on; the
                // callback decides which states matter.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                getCallback().onBluetoothStatusChanged(state);
            }
        }
    };

    BluetoothStatusObserver(Context context, PermissionCallbacks callback) {
        super(context, callback);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothExists = bluetoothAdapter != null // Device support
                && isSelfPermissionGranted(Manifest.permission.BLUETOOTH)
                && isSelfPermissionGranted(Manifest.permission.BLUETOOTH_ADMIN);
    }

    public boolean adapterExists() {
        return bluetoothExists;
    }

    @Override
    public boolean isEnabled() {
        return bluetoothExists && bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isFeatureIncluded() {
        boolean bluetoothServiceExist = false;
        try {
            // The feature counts as included only if this class can be loaded; any exception, such
            // as ClassNotFoundException, leaves the result false.
            Class.forName("com.syrivel.beacon.polestar.NaoMicroStartupTask");
            bluetoothServiceExist = true;
        } catch (Exception e) {
        }
        return bluetoothServiceExist;
    }

    public void disable() {
        if (bluetoothExists) {
            bluetoothAdapter.disable();
        }
    }

    public void enable() {
        if (bluetoothExists) {
            bluetoothAdapter.enable();
        }
    }

    public void start() {
        if (bluetoothExists) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(bluetoothReceiver, filter);
        }
    }

    public void stop() {
        if (bluetoothExists) {
            getContext().unregisterReceiver(bluetoothReceiver);
        }
    }
}
