/*
 * Keeps a set of device and user states (login, location, Bluetooth, geolocation running and
 * geolocation enabled by the user) and passes them to the client as a list of category labels. A
 * background thread builds the first report as soon as it starts. It then polls every state once
 * per interval and reports again only when at least one state changed. Each report travels as a
 * Message through a Handler, which calls client.start with the labels. start launches the polling
 * thread; stop ends it, waits for it to finish and drops any report still queued.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

class ClientCategoryObserver {

    private static final int TIMEOUT_MINUTES = 3;
    /**
     * Three minutes becomes 180000 ms, the pause between two polls, which fits easily in an int.
     */
    private static final int TIMEOUT_MS =
            (int) TimeUnit.MINUTES.toMillis(TIMEOUT_MINUTES);

    private final AbstractClient client;
    private final Context context;
    private SystemSettingsObserverThread observerThread;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this observer, so
     * client.start runs there and not on the polling thread.
     */
    private final Handler restartServiceWithCategories = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // reportCategories is the only sender and always puts an ArrayList<String> in obj, so
            // this unchecked cast holds.
            ArrayList<String> categories = (ArrayList<String>) msg.obj;
            client.start(categories);
        }
    };

    public ClientCategoryObserver(AbstractClient client) {
        this.client = client;
        this.context = client.getContext();
    }

    public void start() {
        observerThread = new SystemSettingsObserverThread();
        observerThread.start();
    }

    public void stop() {
        if (observerThread != null) {
            // If the thread is sleeping, the interrupt wakes it. If it is still building the first
            // report, the interrupt flag stays set and its next sleep throws at once. Either way
            // run returns, so join completes.
            observerThread.interrupt();
            try {
                observerThread.join();
                observerThread = null;
            } catch (InterruptedException e) {
            }
        }
        // Removes reports that were sent but not yet handled, so client.start is not called after
        // stop returns.
        restartServiceWithCategories.removeCallbacksAndMessages(null);
    }

    private class SystemSettingsObserverThread extends Thread {

        /**
         * Keyed by CategoryCode. SparseArray keeps its keys sorted, so iterating it gives the
         * labels in code order. Only the polling thread reads or writes it.
         */
        private final SparseArray<CategoryStatus>
                monitoredCategories = new SparseArray<>();

        @Override
        public void run() {
            // Must run before the loop, because setStatus expects every code to be in
            // monitoredCategories already.
            startPushNotificationService();

            while (true) {
                try {
                    // The first change check happens one full interval after the initial report.
                    Thread.sleep(TIMEOUT_MS);
                    updatePushNotificationService();

                } catch (InterruptedException e) {
                    return;
                } catch (Throwable et) {
                    Log.e(getName(), String.valueOf(et.getMessage()), et);
                }
            }
        }

        private void startPushNotificationService() {
            initDefaultCategories();
            reportCategories();
        }

        /**
         * For example, if Bluetooth is switched off between two polls, exactly one status flips
         * and a new full list is sent; with no change, nothing is sent.
         */
        private void updatePushNotificationService() {
            if (updatedCategoriesChange()) {
                reportCategories();
            }
        }

        private void initDefaultCategories() {
            monitoredCategories.put(CategoryCode.LOGGED,
                    new CategoryStatus(isUserLoggedIn(),
                            "logged_in", "logged_out"));

            monitoredCategories.put(CategoryCode.LOCATION,
                    new CategoryStatus(isLocationEnabled(),
                            "location_enabled", "location_disabled"));

            monitoredCategories.put(CategoryCode.BLUETOOTH,
                    new CategoryStatus(isBluetoothEnabled(),
                            "bluetooth_enabled", "bluetooth_disabled"));

            monitoredCategories.put(CategoryCode.GEO_RUNNING,
                    new CategoryStatus(isGeolocationRunning(),
                            "geolocation_running",
                            "geolocation_not_running"));

            monitoredCategories.put(CategoryCode.GEO_ENABLED_BY_USER,
                    new CategoryStatus(isGeolocationEnabledByUser(),
                            "geolocation_enabled", "geolocation_disabled"));
        }

        private boolean updatedCategoriesChange() {
            // Non-short-circuit so every status is refreshed before reporting
            return setStatus(CategoryCode.LOGGED, isUserLoggedIn()) |
                    setStatus(CategoryCode.LOCATION, isLocationEnabled()) |
                    setStatus(CategoryCode.BLUETOOTH, isBluetoothEnabled()) |
                    setStatus(CategoryCode.GEO_RUNNING, isGeolocationRunning()) |
                    setStatus(CategoryCode.GEO_ENABLED_BY_USER, isGeolocationEnabledByUser());
        }

        /**
         * Stores the new value and returns whether it differs from the old one, e.g. stored true
         * and new false returns true. statusType must already have been put by
         * initDefaultCategories, otherwise get returns null.
         */
        private boolean setStatus(int statusType, boolean newValue) {
            CategoryStatus status = monitoredCategories.get(statusType);
            boolean changed = status.value != newValue;
            status.value = newValue;
            return changed;
        }

        private void reportCategories() {
            ArrayList<String> categories = getCategoriesAsStringArray();
            if (categories.size() > 0) {
                Message msg =
                        restartServiceWithCategories.obtainMessage();
                msg.obj = categories;
                restartServiceWithCategories.sendMessage(msg);
            }
        }

        /**
         * Example: with everything on except Bluetooth, the result is logged_in, location_enabled,
         * bluetooth_disabled, geolocation_running, geolocation_enabled, then "version-" followed
         * by the app version name.
         */
        private ArrayList<String> getCategoriesAsStringArray() {
            ArrayList<String> report = new ArrayList<>();
            for (int i = 0; i < monitoredCategories.size(); i++) {
                int key = monitoredCategories.keyAt(i);
                CategoryStatus status = monitoredCategories.get(key);
                report.add(status.value ? status.on : status.off);
            }
            report.add("version-" + getAppVersion());
            return report;
        }

        boolean isUserLoggedIn() {
            return LoginService.isUserLogged(context);
        }

        boolean isBluetoothEnabled() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        }

        boolean isGeolocationRunning() {
            return new SharedPreferencesWrapper(context)
                    .readBoolean("GEOLOCATION_ACTIVATED");
        }

        /**
         * A missing preference counts as enabled, because the default passed here is true.
         */
        boolean isGeolocationEnabledByUser() {
            return new SharedPreferencesWrapper(context)
                    .readBoolean("geolocation_enable_key", true);
        }

        boolean isLocationEnabled() {
            boolean result = false;
            // From API 19 onward, any location mode other than off counts as enabled. If the
            // setting is missing, the exception is swallowed and the result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // API version 19+
                try {
                    int locationMode
                            = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    result = locationMode != Settings.Secure.LOCATION_MODE_OFF;

                } catch (Settings.SettingNotFoundException e) {
                }
            } else {
                // Before API 19, any non-empty list of allowed providers counts as enabled.
                String locationProviders =
                        Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

                result = !locationProviders.equals("");
            }

            return result;
        }

        String getAppVersion() {
            String version;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the localized unknown string when the package lookup fails.
                version = context.getString(R.string.unknown);
            }
            return version;
        }

        /**
         * Holds the current value of one state together with the label to report for each of its
         * two values.
         */
        private class CategoryStatus {
            boolean value;
            String on = "",
                    off = "";

            CategoryStatus(boolean value, String on, String off) {
                this.value = value;
                this.on = on;
                this.off = off;
            }
        }

        /**
         * These key values also fix the order of the labels in each report, because SparseArray
         * iterates in ascending key order.
         */
        class CategoryCode {
            static final int LOGGED = 1;
            static final int LOCATION = 2;
            static final int BLUETOOTH = 3;
            static final int GEO_RUNNING = 4;
            static final int GEO_ENABLED_BY_USER = 5;
        }
    }
}
