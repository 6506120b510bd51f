/*
 * Implements ApplicationDAO by reading and writing string and boolean values in one private
 * SharedPreferences file, whose name comes from R.string.preference. The SharedPreferences object
 * and the file name are static and resolved on first use. All instances therefore share them, and
 * whichever instance gets there first supplies the Context. Writes commit synchronously and report
 * failure by throwing an exception.
 */
package com.syrivel.atouch.infrastructure.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.android.common.persistence.ApplicationDAO;
import com.syrivel.android.common.persistence.ApplicationDataWritingException;

public class SharedPreferencesWrapper implements ApplicationDAO {

    /**
     * Once set, this is shared by every instance, and no later instance's context is used to open
     * it again.
     */
    private static SharedPreferences preferences;
    private static String PREFS_FILE_NAME = null;
    private Context context;

    public SharedPreferencesWrapper(Context context){
        this.context = context;
    }

    public void writeString(String key, String value) {
        final SharedPreferences preferences = getSharedPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes before returning and reports success as a boolean; false becomes an
        // ApplicationDataWritingException carrying the key and the value.
        final boolean preferenceHasBeenSuccessfullyStored = editor.commit();
        if (!preferenceHasBeenSuccessfullyStored) {
            throw new ApplicationDataWritingException(key, value);
        }
    }

    public String readString(String key) {
        // A missing key reads as "".
        return readString(key, "");
    }

    public String readString(String key, String defaultValue) {
        final SharedPreferences preferences = getSharedPreferences();
        return preferences.getString(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        final SharedPreferences preferences = getSharedPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        final boolean preferenceHasBeenSuccessfullyStored = editor.commit();
        if (!preferenceHasBeenSuccessfullyStored) {
            throw new ApplicationDataWritingException(key, value);
        }
    }

    public boolean readBoolean(String key) {
        // A missing key reads as false.
        return getSharedPreferences().getBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        final SharedPreferences preferences = getSharedPreferences();
        return preferences.getBoolean(key, defaultValue);
    }

    private SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            // MODE_PRIVATE makes the file accessible only to this app.
            preferences = context.getSharedPreferences(resolvePreferenceFileName(context), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static String resolvePreferenceFileName(Context context) {
        if (PREFS_FILE_NAME == null) {
            PREFS_FILE_NAME = context.getString(R.string.preference);
        }
        return PREFS_FILE_NAME;
    }

    /**
     * Listeners attach to the shared static preferences, so they are told of changes made through
     * any instance.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
