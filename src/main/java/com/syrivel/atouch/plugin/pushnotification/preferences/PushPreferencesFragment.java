/*
 * Shows the push notification checkboxes and keeps them in step with PushPreferencesProvider.
 * onCreate loads the layout and sets each checkbox listed by the provider's key ids from the
 * stored value. Each change is written to the provider straight away. onStop saves the provider
 * and posts an OnPreferencesEvent to the application.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.plugin.pushnotification.OnPreferencesEvent;
import com.syrivel.atouch.plugin.pushnotification.R;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;

public class PushPreferencesFragment extends PreferenceFragment {

    private PushPreferencesProvider prefStorage;

    private final Preference.OnPreferenceChangeListener onItemClicked =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A preference is stored as on only when it is checked and enabled. For
                    // example, ticking a disabled checkbox stores false while the box itself shows
                    // checked.
                    prefStorage.set(preference.getKey(),
                            newValue.equals(true) && preference.isEnabled());
                    // Returning true lets the checkbox take the new checked state.
                    return true;
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        prefStorage = new PushPreferencesProvider(getActivity());

        initPreferenceList(getPreferenceScreen());
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyPushNotificationClient();
    }


    private void notifyPushNotificationClient() {
        prefStorage.save();

        // The save happens before the event is posted, so listeners that read the provider see the
        // values just stored.
        ATouchApplication.asAtouchApp(getActivity()).postApplicationEvent(new OnPreferencesEvent());
    }

    private void initPreferenceList(PreferenceGroup group) {
        // Each key id is resolved to a string through the activity. The preference found under
        // that string is cast to CheckBoxPreference.
        for (int key : PushPreferencesProvider.getPrefKeyIds()) {
            CheckBoxPreference preference =
                    (CheckBoxPreference) group.findPreference(getActivity().getString(key));

            initPreferenceItem(preference);
        }
    }

    private void initPreferenceItem(Preference preference) {
        ((CheckBoxPreference) preference).setChecked(prefStorage.get(preference.getKey()));
        preference.setOnPreferenceChangeListener(onItemClicked);
    }
}
