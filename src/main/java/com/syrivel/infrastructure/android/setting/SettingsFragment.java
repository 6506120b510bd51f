/*
 * Settings screen built from the settings XML: two agenda reminder checkboxes backed by the app
 * preferences, a manual synchronization entry, plugin-supplied extra settings and a read-only
 * about line. onCreate must inflate the XML before any lookup, and initAgendaPreferences must run
 * before setNotificationState because it assigns the two checkbox fields that method uses.
 * Changing either checkbox stores the value and reschedules the agenda reminders.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

import java.util.List;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private SherpaPreferences    prefs;

    /**
     * Assigned in initAgendaPreferences; null until then.
     */
    private CheckBoxPreference notificationAgendaSoundPreference;

    private CheckBoxPreference notificationAgendaVibrationPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SherpaPreferences.open(getActivity());
        addPreferencesFromResource(R.xml.settings);

        initAgendaPreferences();
        initSynchronizationPreferences();
        setNotificationState();
        initExtraSettings();
        initAboutText();
    }

    private void initAboutText() {
        Preference aboutTextView = findPreference(getString(R.string.preference_version_title));
        aboutTextView.setSummary(SettingUtil.getAboutApplicationText(getActivity()));
        // Display only, not clickable
        aboutTextView.setEnabled(false);
    }

    /**
     * Each plugin factory builds its own preferences into the container keyed by
     * settings_preference_key; with no factories, that container section is removed from the
     * screen.
     */
    private void initExtraSettings() {
        List<PreferenceBuilderFactory> preferenceBuilderFactories = PluginFactory.createPreferenceBuilderFactories();

        String settingsPreferenceContainerKey = getString(R.string.settings_preference_key);

        if (preferenceBuilderFactories.isEmpty()) {
            removeSettingSection(settingsPreferenceContainerKey);
        } else {
            for (PreferenceBuilderFactory builderFactory : preferenceBuilderFactories) {
                PreferencesBuilder preferenceBuilder = builderFactory.createPreferenceBuilder(this);
                preferenceBuilder.buildPreferenceView(settingsPreferenceContainerKey);
            }
        }
    }

    /**
     * Copies the stored sound and vibration flags into the checkboxes so the screen shows the
     * saved state, and enables both.
     */
    private void setNotificationState() {
        notificationAgendaSoundPreference.setChecked(prefs.isAgendaReminderSoundActivated());
        notificationAgendaVibrationPreference.setChecked(prefs.isAgendaReminderVibrationActivated());

        notificationAgendaSoundPreference.setEnabled(true);
        notificationAgendaVibrationPreference.setEnabled(true);
    }

    /**
     * Removes the preference with this key from the top-level screen only if it is found; a
     * missing key is ignored.
     */
    private void removeSettingSection(String key) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Preference syncSectionToRemove = findPreference(key);
        if (syncSectionToRemove != null) {
            preferenceScreen.removePreference(syncSectionToRemove);
        }
    }

    /**
     * The entry may be absent from the XML. A click casts the value returned by each() on the
     * IForceUpdate implementations and runs its update with the activity; returning false does not
     * mark the click as handled.
     */
    private void initSynchronizationPreferences() {
        Preference manualUpdatePreference = findPreference(getString(R.string.manual_synchronization_preference));
        if (manualUpdatePreference != null) {
            manualUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    IForceUpdate forceUpdate = (IForceUpdate) PluginFactory.implementationsOf(IForceUpdate.class).each();
                    forceUpdate.executeUpdate(getActivity());
                    return false;
                }
            });
        }
    }

    /**
     * Registers this fragment as both click and change listener on the two checkboxes; the lookups
     * assume both keys exist in the XML as CheckBoxPreference, otherwise the cast or the calls
     * fail.
     */
    private void initAgendaPreferences() {

        final String notificationAgendaSoundKey = getString(R.string.notification_agenda_sound_checkbox_preference);
        final String notificationAgendaVibrationKey = getString(R.string.notification_agenda_vibration_checkbox_preference);

        notificationAgendaSoundPreference = (CheckBoxPreference) findPreference(notificationAgendaSoundKey);
        notificationAgendaVibrationPreference = (CheckBoxPreference) findPreference(notificationAgendaVibrationKey);

        notificationAgendaSoundPreference.setOnPreferenceClickListener(this);
        notificationAgendaSoundPreference.setOnPreferenceChangeListener(this);
        notificationAgendaVibrationPreference.setOnPreferenceClickListener(this);
        notificationAgendaVibrationPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.notification_agenda_sound_checkbox_preference))) {
            prefs.storeAgendaReminderSound(Boolean.parseBoolean(newValue.toString()));
        } else if (preference.getKey().equals(getString(R.string.notification_agenda_vibration_checkbox_preference))) {
            prefs.storeAgendaReminderVibration(Boolean.parseBoolean(newValue.toString()));
        }

        AgendaService.updateAgendaReminders(getActivity());
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
