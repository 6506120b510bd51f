package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.tutorial.ui.TutorialActivity;

/**
 * Opens the tutorial of a page.
 */
public class TutorialUtils {

    private static final String TUTORIAL_ID = "tutorialID";

    /**
     * Shows the tutorial the page names in its tutorialID attribute.
     */
    public static void openTutorial(Activity activity, XMLNode page) {
        Intent intent = new Intent(activity, TutorialActivity.class);
        intent.putExtra(TUTORIAL_ID, page.getAttribute(TUTORIAL_ID));
        activity.startActivity(intent);
    }
}
