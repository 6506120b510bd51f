/*
 * Reports an in-app location switch stored in shared preferences and tells the callback when that
 * one key changes. The listener is held in a field so the same instance that start registers is
 * the one stop removes.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

class InAppLocationStatusObserver extends AbstractPermissionStatusObserver {
    public static final String GEOLOCATION_ENABLE_KEY = "geolocation_enable_key";
    private final SharedPreferences.OnSharedPreferenceChangeListener locationReceiver = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (GEOLOCATION_ENABLE_KEY.equals(key)) {
                getCallback().onLocationStatusChanged();
            }
        }
    };
    SharedPreferencesWrapper preferencesWrapper;

    InAppLocationStatusObserver(Context context, PermissionCallbacks callback, SharedPreferencesWrapper preferencesWrapper) {
        super(context, callback);
        this.preferencesWrapper = preferencesWrapper;
    }

    @Override
    public boolean isEnabled() {
        // Passes true as the fallback, so with no stored value the switch reads as on.
        return preferencesWrapper.readBoolean(GEOLOCATION_ENABLE_KEY, true);
    }

    @Override
    public boolean isFeatureIncluded() {
        // Always reported as included; unlike the other observers, no class lookup is done.
        return true;
    }

    public void start() {
        preferencesWrapper.registerOnSharedPreferenceChangeListener(locationReceiver);
    }

    public void stop() {
        preferencesWrapper.unregisterOnSharedPreferenceChangeListener(locationReceiver);
    }
}
