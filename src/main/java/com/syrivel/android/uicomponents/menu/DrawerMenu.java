/*
 * Keeps the activity's navigation drawer and action bar tabs in step with app events delivered to
 * the @Subscribe methods. Login, logout, resume and sync events rebuild the drawer by running a
 * fresh DrawerMenuInflater over the same activity. Page attach and detach events add or clear
 * action bar tabs. A tab selection goes back out as an OnActionTabClicked event on the activity's
 * bus. configureActionBar must be called before any page event arrives, because the tab handlers
 * use the stored action bar without a null check.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.TextView;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.atouch.domain.view.SideBar;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.infrastructure.android.event.OnActionTabClicked;
import com.syrivel.infrastructure.android.event.OnAllPageDetached;
import com.syrivel.infrastructure.android.event.OnLoginEvent;
import com.syrivel.infrastructure.android.event.OnLogoutEvent;
import com.syrivel.infrastructure.android.event.OnNewPageAttached;
import com.syrivel.infrastructure.android.event.OnPagePresented;
import com.syrivel.infrastructure.android.event.OnPageTabSelected;
import com.syrivel.infrastructure.android.event.OnSyncFinished;
import com.syrivel.infrastructure.android.view.fragment.BusHolder;
import com.squareup.otto.Subscribe;

/**
 * Represents the page sidebar
 */
public class DrawerMenu implements SideBar, ActionBar.TabListener {
    private final ActionBarDrawerToggle drawerToggle;
    private final Activity activity;
    private DrawerLayout layout;
    private final SideBarAdapter adapter;

    private ActionBar actionBar;
    private int tabCount = 0;

    public DrawerMenu(Activity activity, DrawerLayout layout, ActionBarDrawerToggle drawerToggle, SideBarAdapter adapter) {
        this.drawerToggle = drawerToggle;
        this.activity = activity;
        this.layout = layout;
        this.adapter = adapter;
    }

    @Override
    public void onPostCreate() {
        // Matches the toggle's drawer indicator to whether the drawer is open or closed right now.
        drawerToggle.syncState();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returns true when the toggle consumed the item, as it does for the home button; other
        // items return false so the caller can handle them.
        return drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public void configureActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Subscribe
    public void onLogout(OnLogoutEvent event) {
        refreshItems();
    }

    @Subscribe
    public void onLogin(OnLoginEvent event) {
        refreshItems();
    }

    @Subscribe
    public void onResume(OnResumeEvent event) {
        // A drawer left open at the start edge is closed before the items are rebuilt, so the user
        // comes back to the page rather than the menu.
        if (layout.isDrawerOpen(GravityCompat.START)) {
            layout.closeDrawers();
        }

        refreshItems();
    }

    private void resetTabs() {
        tabCount = 0;
        actionBar.removeAllTabs();
    }

    @Subscribe
    public void onStop(OnStopEvent e) {
        layout.closeDrawers();
    }

    @Subscribe
    public void onAllPageDetached(OnAllPageDetached event) {
        resetTabs();
    }

    @Subscribe
    public void onNewPageAttached(OnNewPageAttached event) {
        // Standard navigation mode is forced before each tab is added, so onPagePresented will not
        // move the tab selection while that mode holds.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.addTab(actionBar.newTab().setText(event.getPageTitle()).setTabListener(this));

        tabCount++;
    }

    @Subscribe
    public void onPagePresented(OnPagePresented event) {
        // The page index is applied only in tabs mode and ignored in any other mode.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            actionBar.setSelectedNavigationItem(event.getPageIndex());
        }
    }

    @Subscribe
    public void onSynchronisationFinished(OnSyncFinished event) {
        refreshItems();
    }

    @Subscribe
    public void onPageTabSelected(OnPageTabSelected event) {
        // The drawer is looked up again by id instead of through the stored layout, and the close
        // is skipped when the activity has no such view.
        DrawerLayout drawer = ((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        if (drawer != null) {
            drawer.closeDrawers();
        }

        // Redraws the visible rows through SideBarAdapter.getView, which reapplies each item's
        // style.
        adapter.notifyDataSetChanged();
    }

    private void refreshItems() {
        // The returned menu is not kept. The call runs for its effects on the activity: it
        // reconfigures the action bar, rewires the title click handler, recomputes the badge and
        // installs a new adapter on the drawer list.
        new DrawerMenuInflater().inflate(activity);
    }

    @Override
    public void setBarTitle(String title) {
        // The title goes into the custom action bar view because the inflater turns the built-in
        // title off; when that view is missing, the title stays unchanged.
        TextView titleView = (TextView) activity.findViewById(R.id.action_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Activities that are not a BusHolder get no event, so tab clicks go nowhere there.
        if(activity instanceof BusHolder){
            BusHolder holder = (BusHolder) activity;
            holder.broadcastEvent(new OnActionTabClicked(tab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
}
