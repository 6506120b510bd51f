package com.syrivel.atouch.preference;

import android.content.Context;

import com.syrivel.android.core.settings.SherpaPreferences;

/**
 * Preferences of the "near me" suggestions.
 */
public final class NearMeSuggestionPreferences {

    private static final String TOTAL_SUGGESTIONS_KEY = "NEAR_ME_TOTAL_SUGGESTIONS";

    private NearMeSuggestionPreferences() {
    }

    /**
     * Stores the number of suggestions found around the user's last location.
     */
    public static void storeTotalSuggestions(Context context, int total) {
        SherpaPreferences.open(context).storeInt(TOTAL_SUGGESTIONS_KEY, total);
    }
}
