/*
 * Adds a push-notification section to an existing preference screen. buildPreferenceView finds the
 * screen by the given key and creates a titled category. It fills the category from an XML
 * resource, turning each start tag into a clickable Preference, and then attaches the category.
 * Clicking any of those preferences opens PushPreferencesActivity.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.util.Xml;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.plugin.pushnotification.R;

import org.xmlpull.v1.XmlPullParser;

class PushPreferencesBuilder implements PreferencesBuilder,
        Preference.OnPreferenceClickListener {

    private final PreferenceFragment preferenceFragment;

    PushPreferencesBuilder(PreferenceFragment preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
    }

    @Override
    public void buildPreferenceView(String containerKey) {
        PreferenceScreen preferenceScreen =
                (PreferenceScreen) preferenceFragment.findPreference(containerKey);

        PreferenceCategory category =
                new PreferenceCategory(preferenceFragment.getActivity());
        category.setTitle(R.string.category_title);

        XmlResourceParser parser =
                preferenceFragment.getResources().getXml(R.xml.preferences_button);

        try {
            addPreferenceForCategory(category, parser);
        } finally {
            // The parser is closed even if building the entries throws. The category is attached
            // to the screen only after the parser is done.
            parser.close();
        }
        preferenceScreen.addPreference(category);
    }

    private void addPreferenceForCategory(
            PreferenceCategory category, XmlPullParser preferencesParser) {

        // 0 equals XmlPullParser.START_DOCUMENT. Because this is a do-while loop, next() is called
        // at least once before the end check.
        int state = 0;
        do {
            try {
                state = preferencesParser.next();
                // Every start tag, whatever element it names, becomes one Preference built from
                // that tag's attributes.
                if (state == XmlPullParser.START_TAG) {
                    AttributeSet attributes = Xml.asAttributeSet(preferencesParser);
                    Preference preference =
                            new Preference(preferenceFragment.getActivity(), attributes);
                    preference.setOnPreferenceClickListener(this);
                    category.addPreference(preference);
                }
            } catch (Exception e) {
                // A failure reading or building one entry is logged, and parsing continues with
                // the next event.
                Logger.getLogger().e(PushPreferencesBuilder.class, e.getMessage());
            }
        } while (state != XmlPullParser.END_DOCUMENT);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        openActivityPreference();
        // Returning true marks the click as handled.
        return true;
    }

    private void openActivityPreference() {
        Intent intent = new Intent(
                preferenceFragment.getActivity(), PushPreferencesActivity.class);
        preferenceFragment.startActivity(intent);
    }
}
