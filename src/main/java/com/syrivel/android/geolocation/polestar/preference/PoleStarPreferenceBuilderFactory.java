/*
 * Each call returns a new PoleStarPreferenceBuilder bound to the given fragment.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.preference.PreferenceFragment;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PoleStarPreferenceBuilderFactory implements PreferenceBuilderFactory {
    /**
     * PoleStarPreferenceBuilder looks up the version entry by this key. The inflated XML must
     * declare a preference with it, or setting the title fails.
     */
    public static final String VERSION_KEY = "version_key";

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment) {
        return new PoleStarPreferenceBuilder(preferenceFragment);
    }
}
