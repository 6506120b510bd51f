/*
 * Gives static access to the preference file named by the R.string.preference resource, storing
 * and reading long values in it.
 */
package com.syrivel.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;

/**
 * Static access to the application's preference file, the one SherpaPreferences uses
 * (R.string.preference).
 */
public final class SharedPreferencesService {

    private SharedPreferencesService() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference), Context.MODE_PRIVATE);
    }

    public static boolean storePreference(Context context, String key, long value) {
        // commit writes at once on the calling thread and returns whether the change reached
        // storage; that result is what callers get.
        return getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }
}
