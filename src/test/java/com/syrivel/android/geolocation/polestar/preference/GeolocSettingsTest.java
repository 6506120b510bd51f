/*
 * Checks that the preference builders returned by PluginFactory fill a keyed container screen with
 * an indoor positioning section and a beacon section. It also checks that they show the values
 * already stored through SharedPreferencesWrapper and write toggled check boxes back. The test
 * gives a fragment a root screen holding a child screen keyed settings_container and seeds the
 * stored values. It then runs every registered builder against that key before reading the built
 * preferences. An after-hook clears the wrapper's static preferences field so the next test starts
 * from a fresh store.
 */
package com.syrivel.android.geolocation.polestar.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.beacon.common.UserBeaconPreference;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings sections of the registered geolocation and beacon preference builders.
 */
@RunWith(RobolectricTestRunner.class)
public class GeolocSettingsTest {

    /**
     * PreferenceFragment is abstract, so the test needs a concrete subclass; this one adds
     * nothing, and the test attaches its screens by hand.
     */
    public static class SettingsFragment extends PreferenceFragment {
    }

    /**
     * Sets the static preferences field to null by reflection after each test, so values written
     * here do not reach a later test in the same process.
     */
    @After
    public void forgetPreferences() throws Exception {
        // SharedPreferencesWrapper keeps this test application's preferences for the process.
        Field preferences = SharedPreferencesWrapper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // The null target works because the field is static.
        preferences.set(null, null);
    }

    @Test
    public void registeredBuildersAddTheGeolocationAndBeaconSectionsAndKeepTheChoices() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit right away.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceFragment fragment = new SettingsFragment();
        // commitNow attaches the fragment synchronously, so its preference manager is ready for
        // the next line.
        activity.getFragmentManager().beginTransaction().add(fragment, "settings").commitNow();
        PreferenceScreen root = fragment.getPreferenceManager().createPreferenceScreen(activity);
        fragment.setPreferenceScreen(root);
        // The builders look up their parent by key, so the sections land in this nested container
        // rather than directly in root.
        PreferenceScreen container = fragment.getPreferenceManager().createPreferenceScreen(activity);
        container.setKey("settings_container");
        root.addPreference(container);

        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(activity);
        // Seeded before the builders run, so the built widgets start from these values: the
        // version summary, the geolocation box checked, beacon notifications on and repeat off.
        preferences.writeString("polestar_version", "4.0-stand-in");
        preferences.writeBoolean("geolocation_enable_key", true);
        preferences.writeBoolean("beacon_notification_enable", true);
        preferences.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", false);

        // Every registered factory builds into the same container; indexes 0 and 1 below expect
        // the geolocation section to come first in the order the factories are returned.
        for (PreferenceBuilderFactory factory : PluginFactory.createPreferenceBuilderFactories()) {
            factory.createPreferenceBuilder(fragment).buildPreferenceView("settings_container");
        }

        assertEquals("Indoor positioning", container.getPreference(0).getTitle().toString());
        assertEquals("Beacons", container.getPreference(1).getTitle().toString());
        // findPreference searches the whole tree, so it finds boxes inside the nested sections.
        CheckBoxPreference geolocation = (CheckBoxPreference) fragment.findPreference("geolocation_enable_key");
        assertTrue(geolocation.isChecked());
        Preference version = fragment.findPreference("version_key");
        assertEquals("Version", version.getTitle().toString());
        assertEquals("4.0-stand-in", version.getSummary().toString());
        assertFalse(version.isEnabled());
        CheckBoxPreference enabled = (CheckBoxPreference) fragment.findPreference("beacon_notification_enable");
        // Its key differs from the BEACON_NOTIFICATION_REPEATABLE value seeded above; the
        // assertion only shows that it starts unchecked.
        CheckBoxPreference repeatable = (CheckBoxPreference) fragment.findPreference("repeatable_beacon_notifications");
        assertTrue(enabled.isChecked());
        assertFalse(repeatable.isChecked());

        // A tap toggles the box; the builders keep the choice where the positioning and the beacon
        // filters read it.
        geolocation.performClick(root);
        // Each click flips one box: geolocation goes from true to false, repeatable from false to
        // true, and enabled from true to false. The geolocation read passes true as its default,
        // so a missing write would fail it.
        repeatable.performClick(root);
        enabled.performClick(root);
        assertFalse(preferences.readBoolean("geolocation_enable_key", true));
        assertTrue(UserBeaconPreference.isNotificationRepeatable(activity));
        assertFalse(UserBeaconPreference.isNotificationEnabled(activity));
    }
}
