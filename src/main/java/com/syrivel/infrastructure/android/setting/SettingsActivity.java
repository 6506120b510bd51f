/*
 * Shows the settings screen by filling the activity's content with a SettingsFragment.
 */
package com.syrivel.infrastructure.android.setting;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the settings of the application.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
