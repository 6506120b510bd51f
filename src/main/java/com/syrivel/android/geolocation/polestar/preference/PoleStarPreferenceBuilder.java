/*
 * Adds a geolocation settings category to an existing preference screen from an XML resource. It
 * keeps the geolocation checkbox in sync with shared preferences and shows the stored version as a
 * read-only entry. buildPreferenceView inflates and attaches the category before initializing
 * state, because both the checkbox and the version entry are found through the fragment. Checkbox
 * clicks persist the state under the fixed key "geolocation_enable_key".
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

class PoleStarPreferenceBuilder implements PreferencesBuilder, Preference.OnPreferenceClickListener {

    public static final String CHECK_BOX_PREFERENCE_TAG = "CheckBoxPreference";
    public static final String PREFERENCE_TAG = "Preference";

    private PreferenceFragment preferenceFragment;

    private final SharedPreferencesWrapper sharedPreferencesWrapper;

    /**
     * The wrapper is built from the fragment's activity, so the fragment must already be attached.
     */
    PoleStarPreferenceBuilder(PreferenceFragment preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        this.sharedPreferencesWrapper = new SharedPreferencesWrapper(preferenceFragment.getActivity());
    }

    @Override
    public void buildPreferenceView(String containerKey) {

        // containerKey must name a PreferenceScreen, or the cast throws ClassCastException.
        PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceFragment.findPreference(containerKey);

        PreferenceCategory geolocationCategory = new PreferenceCategory(this.preferenceFragment.getActivity());
        geolocationCategory.setTitle(R.string.geolocation_category_title);
        XmlResourceParser isPolestarEnabledPreference = this.preferenceFragment.getResources().getXml(R.xml.polestar_preference_button);

        // The finally block closes the parser even if inflation throws.
        try {
            addPreferenceForCategory(geolocationCategory, isPolestarEnabledPreference);
        } finally {
            isPolestarEnabledPreference.close();
        }
        preferenceScreen.addPreference(geolocationCategory);

        // This must follow addPreference, because findPreference can only locate the inflated
        // entries once the category is in the screen.
        initGeoLocationPreferenceState();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The clicked preference is not inspected. Any click from a checkbox registered here
        // persists the state of the checkbox keyed "geolocation_enable_key".
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.preferenceFragment.findPreference("geolocation_enable_key");
        boolean geolocationEnabled = checkBoxPreference.isChecked();
        this.sharedPreferencesWrapper.writeBoolean("geolocation_enable_key", geolocationEnabled);

        return true;
    }

    private void addPreferenceForCategory(PreferenceCategory preferenceCategory, XmlPullParser xmlParser) {

        // Starts at 0, which is XmlPullParser.START_DOCUMENT, so the loop runs until the parser
        // reports END_DOCUMENT.
        int parserState = 0;
        do {
            try {
                // Errors are logged per event, and parsing continues with the next event.
                parserState = xmlParser.next();

                if (parserState == XmlPullParser.START_TAG) {

                    // Tag names match case-insensitively. Only checkboxes register this builder
                    // for clicks, and plain preferences are added without a listener.
                    if (xmlParser.getName().equalsIgnoreCase(CHECK_BOX_PREFERENCE_TAG)) {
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
                Logger.getLogger().e(PoleStarPreferenceBuilder.class, e.getMessage());
            }
        } while (parserState != XmlPullParser.END_DOCUMENT);
    }

    private void initGeoLocationPreferenceState() {
        // Defaults to true when nothing is stored. The value is not written back, so the key stays
        // unset until the first click.
        boolean isEnabled = this.sharedPreferencesWrapper.readBoolean("geolocation_enable_key", true);

        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.preferenceFragment.findPreference("geolocation_enable_key");
        checkBoxPreference.setChecked(isEnabled);

        String polestarVersionKey = this.preferenceFragment.getString(R.string.polestar_version_key);
        // The version string is read under a resource key, while the entry that shows it is found
        // by VERSION_KEY.
        String polestarVersion = this.sharedPreferencesWrapper.readString(polestarVersionKey);
        Preference polestarVersionPreference = this.preferenceFragment.findPreference(PoleStarPreferenceBuilderFactory.VERSION_KEY);
        polestarVersionPreference.setTitle(R.string.preference_version_title);
        polestarVersionPreference.setSummary(polestarVersion);
        // Disabled, so the entry shows the version as information and does not respond to clicks.
        polestarVersionPreference.setEnabled(false);
    }
}
