/*
 * Puts a PushPreferencesFragment in the activity's content view.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the push notification preferences.
 */
public class PushPreferencesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PushPreferencesFragment()).commit();
        }
    }
}
