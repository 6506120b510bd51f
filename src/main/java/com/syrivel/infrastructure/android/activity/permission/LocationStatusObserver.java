/*
 * Reports location as enabled only when the device-wide location setting is on and the app holds
 * fine-location permission. It relays provider-change broadcasts to the callback while started.
 * showPermissionSettings picks which screen to open: device location settings first, and app
 * settings only once the device setting is on but the permission is missing. The fragment calls
 * showAppLocationSettings again when the device screen returns, so the two steps run in order.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.text.TextUtils;

class LocationStatusObserver extends AbstractPermissionStatusObserver {
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                getCallback().onLocationStatusChanged();
            }
        }
    };

    LocationStatusObserver(Context context, PermissionCallbacks callback) {
        super(context, callback);
    }

    @Override
    public boolean isEnabled() {
        return isEnabledForDevice() && isEnabledForApp();
    }

    @Override
    public boolean isFeatureIncluded() {
        boolean locationServiceExist = false;
        try {
            // Included only when this class loads; any exception leaves the result false.
            Class.forName("com.syrivel.android.geolocation.polestar.PoleStarGeolocationService");
            locationServiceExist = true;
        } catch (Exception e) {
        }
        return locationServiceExist;
    }

    private boolean isEnabledForDevice() {
        boolean locationEnabled = true;
        // From KitKat the location mode setting is read; a missing setting keeps LOCATION_MODE_OFF
        // and so reports disabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Secure.getInt(getContext().getContentResolver(), Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException ignored) {

            }
            locationEnabled = locationMode != Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat the allowed providers come as a string; null or empty means disabled,
            // while a value such as "gps" counts as enabled.
            String providers = Secure.getString(getContext().getContentResolver(), Secure.LOCATION_PROVIDERS_ALLOWED);
            locationEnabled = !TextUtils.isEmpty(providers);
        }
        return locationEnabled;
    }

    private boolean isEnabledForApp() {
        return isSelfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void showDeviceLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getCallback().execActivityForResult(intent, PermissionCallbacks.DEVICE_LOCATION_SETTINGS_REQUEST_CODE);
    }

    void showAppLocationSettings() {
        // Does nothing when the device setting is off or the permission is already granted, so a
        // call after a successful grant opens no screen.
        if(isEnabledForDevice() && !isEnabledForApp()) {
            showAppSettings(PermissionCallbacks.APP_LOCATION_SETTINGS_REQUEST_CODE);
        }
    }

    void showPermissionSettings() {
        if(!isEnabledForDevice()) {
            showDeviceLocationSettings();
        } else {
            showAppLocationSettings();
        }
    }

    public void start() {
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(locationReceiver, filter);
    }

    public void stop() {
        getContext().unregisterReceiver(locationReceiver);
    }
}
