package com.syrivel.atouch.domain.view;

import android.app.ActionBar;
import android.view.MenuItem;

/**
 * The side menu of a page and the action bar it goes with.
 */
public interface SideBar {

    void configureActionBar(ActionBar actionBar);

    void setBarTitle(String title);

    /**
     * @return true when the item was the side menu toggle and has been handled
     */
    boolean onMenuItemSelected(MenuItem item);

    void onPostCreate();
}
