package com.syrivel.tutorial;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

/**
 * Remembers, in the application preferences, which tutorials the user has seen.
 */
public final class TutorialPreference {

    private static final String TUTORIAL_DISPLAYED_PREFIX = "TUTORIAL_DISPLAYED_";

    private TutorialPreference() {
    }

    public static void flagTutorialAsDisplayed(Context context, String tutorialId) {
        new SharedPreferencesWrapper(context).writeBoolean(TUTORIAL_DISPLAYED_PREFIX + tutorialId, true);
    }
}
