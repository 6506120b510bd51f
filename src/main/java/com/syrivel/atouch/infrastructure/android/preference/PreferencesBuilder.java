package com.syrivel.atouch.infrastructure.android.preference;

/**
 * Builds a plugin's preferences into the settings screen.
 */
public interface PreferencesBuilder {

    /**
     * @param preferenceContainerKey the key of the preference group that receives the views
     */
    void buildPreferenceView(String preferenceContainerKey);
}
