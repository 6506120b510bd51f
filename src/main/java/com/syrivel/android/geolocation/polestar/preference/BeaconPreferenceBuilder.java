/*
 * Adds a beacon settings category to an existing preference screen and fills it with preferences
 * inflated from an XML resource. It also keeps two checkbox states mirrored in shared preferences.
 * buildPreferenceView inflates the category, attaches it, then loads stored values into the
 * checkboxes. Attaching comes first because the checkboxes are found through the fragment. After
 * that, checkbox clicks reach onPreferenceClick, which persists the new state. The enable flag is
 * stored under its resource key, while the repeatable flag is stored under a fixed string key.
 */
package com.syrivel.android.geolocation.polestar.preference;

import android.content.res.XmlResourceParser;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.util.Xml;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.geolocation.polestar.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

import org.xmlpull.v1.XmlPullParser;

class BeaconPreferenceBuilder implements PreferencesBuilder, Preference.OnPreferenceClickListener {

    public static final String CHECK_BOX_PREFERENCE_TAG = "CheckBoxPreference";
    public static final String PREFERENCE_TAG = "Preference";

    private PreferenceFragment preferenceFragment;

    private final SharedPreferencesWrapper sharedPreferencesWrapper;

    /**
     * The wrapper is built from the fragment's activity, so the fragment must already be attached
     * when this builder is created.
     */
    BeaconPreferenceBuilder(PreferenceFragment preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        this.sharedPreferencesWrapper = new SharedPreferencesWrapper(preferenceFragment.getActivity());
    }

    @Override
    public void buildPreferenceView(String containerKey) {

        // containerKey must name a PreferenceScreen, or the cast throws ClassCastException.
        PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceFragment.findPreference(containerKey);

        PreferenceCategory naoMicroCategory = new PreferenceCategory(this.preferenceFragment.getActivity());
        naoMicroCategory.setTitle(R.string.beacons_category_title);

        XmlResourceParser naoMicroPreferences = this.preferenceFragment.getResources().getXml(R.xml.beacon_preferences);
        // The finally block closes the XML parser even if inflating a preference throws.
        try {
            addPreferenceForCategory(naoMicroCategory, naoMicroPreferences);
        } finally {
            naoMicroPreferences.close();
        }

        preferenceScreen.addPreference(naoMicroCategory);

        // This must run after the category is added, because initialization finds the checkboxes
        // through the fragment's preference tree.
        initNaoMicroPreferenceState();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Keys are read from string resources on each click. Any preference whose key matches
        // neither is ignored, and the method still returns true.
        String isBeaconEnabled = this.preferenceFragment.getString(R.string.beacon_notification_enable_key);
        String isBeaconNotificationEnabled = this.preferenceFragment.getString(R.string.repeatable_beacon_notifications_key);

        if (preference.getKey().equalsIgnoreCase(isBeaconEnabled)) {

            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.preferenceFragment.findPreference(isBeaconEnabled);
            boolean notificationEnabled = checkBoxPreference.isChecked();
            // The enable flag is persisted under the same resource key it is read from at startup.
            this.sharedPreferencesWrapper.writeBoolean(isBeaconEnabled, notificationEnabled);
        } else if (preference.getKey().equalsIgnoreCase(isBeaconNotificationEnabled)) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.preferenceFragment.findPreference(isBeaconNotificationEnabled);
            boolean isRepeatable = checkBoxPreference.isChecked();
            // The repeatable flag uses the fixed key "BEACON_NOTIFICATION_REPEATABLE" rather than
            // its resource key. initNaoMicroPreferenceState reads the same fixed key.
            this.sharedPreferencesWrapper.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", isRepeatable);
        }

        return true;
    }

    private void addPreferenceForCategory(PreferenceCategory preferenceCategory, XmlPullParser xmlParser) {

        // Starts at 0, which is XmlPullParser.START_DOCUMENT, so the loop condition holds before
        // the first next() call.
        int parserState = 0;
        do {
            try {
                // Every parser event is visited. An exception is logged and the loop moves on to
                // the next event instead of aborting.
                parserState = xmlParser.next();

                if (parserState == XmlPullParser.START_TAG) {

                    // Tag names match case-insensitively. Other tags, such as a root element, add
                    // nothing, but their children are still visited.
                    if (xmlParser.getName().equalsIgnoreCase(CHECK_BOX_PREFERENCE_TAG)) {
                        // The attribute set reads from the tag under the parser, so the new
                        // preference takes its key, title and other attributes from the XML. Only
                        // checkboxes get this builder as click listener.
                        AttributeSet attributeSet = Xml.asAttributeSet(xmlParser);
                        CheckBoxPreference checkBoxPreferenceView = new CheckBoxPreference(this.preferenceFragment.getActivity(), attributeSet);
                        checkBoxPreferenceView.setOnPreferenceClickListener(this);
                        preferenceCategory.addPreference((checkBoxPreferenceView));
                    } else if (xmlParser.getName().equalsIgnoreCase(PREFERENCE_TAG)) {
                        AttributeSet attributeSet = Xml.asAttributeSet(xmlParser);
                        Preference preference = new Preference(this.preferenceFragment.getActivity(), attributeSet);
                        preferenceCategory.addPreference(preference);
                    }
                }
            } catch (Exception e) {
                Logger.getLogger().e(BeaconPreferenceBuilder.class, e.getMessage());
            }
        } while (parserState != XmlPullParser.END_DOCUMENT);
    }

    private void initNaoMicroPreferenceState() {

        String naoNotificationEnabledKey = this.preferenceFragment.getString(R.string.beacon_notification_enable_key);
        // Defaults are enabled true and repeatable false. Each value is written back, so both keys
        // are stored once the screen has been shown.
        boolean isEnabled = this.sharedPreferencesWrapper.readBoolean(naoNotificationEnabledKey, true);

        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.preferenceFragment.findPreference(naoNotificationEnabledKey);
        checkBoxPreference.setChecked(isEnabled);
        this.sharedPreferencesWrapper.writeBoolean(naoNotificationEnabledKey, isEnabled);

        String notificationRepeableKey = this.preferenceFragment.getString(R.string.repeatable_beacon_notifications_key);
        boolean isRepeatable = this.sharedPreferencesWrapper.readBoolean("BEACON_NOTIFICATION_REPEATABLE", false);

        CheckBoxPreference isRepeatableCheckbox = (CheckBoxPreference) this.preferenceFragment.findPreference(notificationRepeableKey);
        isRepeatableCheckbox.setChecked(isRepeatable);
        this.sharedPreferencesWrapper.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", isRepeatable);
    }
}
