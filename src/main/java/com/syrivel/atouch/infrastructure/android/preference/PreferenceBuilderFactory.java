package com.syrivel.atouch.infrastructure.android.preference;

import android.preference.PreferenceFragment;

/**
 * A plugin that adds its own section to the settings screen.
 */
public interface PreferenceBuilderFactory {

    PreferencesBuilder createPreferenceBuilder(PreferenceFragment preferenceFragment);
}
