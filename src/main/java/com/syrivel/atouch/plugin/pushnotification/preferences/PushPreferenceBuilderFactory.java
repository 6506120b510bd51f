/*
 * A plugin of the kind PluginFactory.createPreferenceBuilderFactories loads, giving each settings
 * fragment its push section.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.preference.PreferenceFragment;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

/**
 * Adds the push notification section to the settings screen.
 */
public class PushPreferenceBuilderFactory implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment) {
        // Each call makes a new builder bound to the given fragment.
        return new PushPreferencesBuilder(preferenceFragment);
    }
}
