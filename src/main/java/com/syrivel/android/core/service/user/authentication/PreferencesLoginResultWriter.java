/*
 * Copies the id, name and profiles from the login server's JSON answer into the logged user's
 * preferences. The profiles are flattened to one comma-separated string, which
 * StoredLoginProvider.canAccess splits again. A missing id or name is stored as an empty string
 * through optString.
 */
package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginResultWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the user id, name and profiles of the login server's answer
 * ({@code {"authenticated":true, "id":..., "name":..., "profiles":[...]}}).
 */
public class PreferencesLoginResultWriter implements LoginResultWriter {

    @Override
    public void write(Context context, JSONObject loginResult) {
        // LOGGED is left untouched here, so these values stay unreadable through
        // LoggedUserPreferences.read until PreferencesLoginDataWriter has set it.
        LoggedUserPreferences.of(context).edit()
                .putString(LoggedUserPreferences.ID, loginResult.optString(LoggedUserPreferences.ID))
                .putString(LoggedUserPreferences.NAME, loginResult.optString(LoggedUserPreferences.NAME))
                .putString(LoggedUserPreferences.PROFILES, joinProfiles(loginResult.optJSONArray(LoggedUserPreferences.PROFILES)))
                .apply();
    }

    private static String joinProfiles(JSONArray profiles) {
        StringBuilder joined = new StringBuilder();
        // A missing profiles array gives an empty string. Example: [" Admin ", "staff"] joins to
        // "Admin,staff", trimmed but with its case kept; canAccess lowers it only when comparing.
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(profiles.optString(i).trim());
        }
        return joined.toString();
    }
}
