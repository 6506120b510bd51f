/*
 * Each call returns a new BeaconPreferenceBuilder bound to the given fragment, so beacon settings
 * can be added without the caller knowing the concrete builder.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.preference.PreferenceFragment;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class BeaconPreferenceBuilderFactory implements PreferenceBuilderFactory {
    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment) {
        return new BeaconPreferenceBuilder(preferenceFragment);
    }
}
