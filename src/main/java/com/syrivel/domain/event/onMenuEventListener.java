package com.syrivel.domain.event;

import android.app.Activity;
import android.view.Menu;

/**
 * A view that adds its own items to the activity's options menu.
 */
public interface onMenuEventListener {

    void onCreateOptionsMenu(Activity activity, Menu menu);
}
