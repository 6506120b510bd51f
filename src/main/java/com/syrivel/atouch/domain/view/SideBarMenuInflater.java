package com.syrivel.atouch.domain.view;

import android.app.Activity;

/**
 * Builds the side menu of an activity whose layout is already set.
 */
public interface SideBarMenuInflater {

    SideBar inflate(Activity activity);
}
