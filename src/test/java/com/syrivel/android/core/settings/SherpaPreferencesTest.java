/*
 * Checks that SherpaPreferences, LocaleService, DatabaseService and a plain
 * SharedPreferencesWrapper all read and write the same preference store. A value stored through
 * one of them is seen at once by the others.
 */
package com.syrivel.android.core.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/**
 * Round trips through the application's one preference file.
 */
@RunWith(RobolectricTestRunner.class)
public class SherpaPreferencesTest {

    @Test
    public void keepsValuesAndTheUsersLocaleInOneFile() {
        // the wrapper keeps the file it opened first for the process: a new process here
        ReflectionHelpers.setStaticField(SharedPreferencesWrapper.class, "preferences", null);
        Context context = RuntimeEnvironment.getApplication();
        // The wrapper's static field was cleared just above, so this opens the file of this test's
        // application.
        SherpaPreferences preferences = SherpaPreferences.open(context);

        // no locale chosen: the device's when the show supports it
        assertEquals("en_US", LocaleService.getUserCurrentLocaleAsString(context));
        // Storing France changes both the locale that LocaleService reports and the database name
        // that DatabaseService derives from it, "show.fr_FR.sqlite".
        preferences.storeUserLocale(Locale.FRANCE);
        assertEquals(Locale.FRANCE, SherpaPreferences.open(context).getUserCurrentLocale());
        assertEquals("fr_FR", LocaleService.getUserCurrentLocaleAsString(context));
        assertEquals("show.fr_FR.sqlite", DatabaseService.getCurrentLocalizedDatabase(context));

        // A Short array survives the round trip with its order kept.
        preferences.storeLayersFilterID(new Short[] { 1, 4, 7 });
        assertArrayEquals(new Short[] { 1, 4, 7 }, preferences.getStoreLayersFilterID());

        // The static setter writes under "param_last_synchronization_time", as the read through
        // the instance below shows.
        SherpaPreferences.setLastFullSynchronisationTime(context, 42L);
        assertEquals(42L, SherpaPreferences.getLastFullSynchronisationTime(context));
        assertEquals(42L, preferences.getLong("param_last_synchronization_time"));

        // A new wrapper on the same context writes, and the existing instance sees "3" without
        // being reopened.
        new SharedPreferencesWrapper(context).writeString("badge", "3");
        assertEquals("3", preferences.getString("badge"));
    }
}
