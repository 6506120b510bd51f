/*
 * Builds a DrawerMenu for an activity. It first configures the action bar with a custom home view
 * whose click toggles the start drawer. It then reads the "mainmenu" XML menu as a stream of
 * nodes. One branch sums the counters of the nodes that have one into the notification badge; the
 * other turns each node into a MenuItemStyle and installs the resulting SideBarAdapter on the left
 * drawer list. DrawerMenu calls inflate again to refresh, so it can run many times on one
 * activity: the custom view is replaced only when missing, and the click listener and adapter are
 * replaced, not added.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.adapter.MenuAdapterFactory;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.lambda.MenuStreamDSL;
import com.syrivel.android.uicomponents.menu.stream.MenuStreamFactory;
import com.syrivel.atouch.domain.reactive.stream.Stream;
import com.syrivel.atouch.domain.reactive.subscriber.QuietSubscriber;
import com.syrivel.atouch.domain.view.SideBar;
import com.syrivel.atouch.domain.view.SideBarMenuInflater;

import java.util.List;

/**
 * Handles creation of slider menu for each view
 */
public class DrawerMenuInflater implements SideBarMenuInflater {

    @Override
    public SideBar inflate(Activity activity) {

        ActionBar actionBar = activity.getActionBar();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The toggle is created even when there is no action bar, and it is passed to DrawerMenu
        // either way.
        ActionBarDrawerToggle drawerToggle = newDrawerToggle(activity, drawerLayout);

        // Without an action bar, only the menu list and the badge are set up.
        if(actionBar != null) {
            setupActionBarProperties(activity, actionBar);
            setupToggleButtonEventHandlers(actionBar, drawerLayout);
        }

        SideBarAdapter adapter = populateSideBarMenuItems(activity);
        return new DrawerMenu(activity, drawerLayout, drawerToggle, adapter);
    }

    private void setupActionBarProperties(Activity activity, ActionBar actionBar) {
        // Below Lollipop the navigation mode is reset to standard here, which leaves tabs mode if
        // an earlier page had switched to it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }

        // setDisplayOptions replaces every flag with DISPLAY_SHOW_CUSTOM alone, so the home, up
        // and title settings must come after it.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setStackedBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.action_bar_background));

        View customView = actionBar.getCustomView();
        // Re-inflation is skipped when the action_bar_view custom view is already in place, so
        // repeated inflate calls keep the existing view and its title text.
        if(customView == null || customView.getId() != R.id.action_bar_view) {
            actionBar.setCustomView(R.layout.action_bar_home);
        }
        fixHomeIconAppearance(actionBar);
    }

    private void fixHomeIconAppearance(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        // This relies on a custom view being present, which the preceding step ensures.
        View homeIcon = actionBar.getCustomView().findViewById(R.id.action_bar_logo);
        if(homeIcon != null){
            homeIcon.setVisibility(View.GONE);
        }
    }

    private void setupToggleButtonEventHandlers(ActionBar actionBar, final DrawerLayout drawerLayout) {
        View view = actionBar.getCustomView();
        // findViewById also matches the custom view itself when it carries this id. Each inflate
        // call replaces the previous listener instead of adding another.
        view.findViewById(R.id.action_bar_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    private SideBarAdapter populateSideBarMenuItems(final Activity activity) {
        Stream<XMLNode> sideBarStream = MenuStreamFactory.newSideBarStream(activity, "mainmenu");
        displayTotalNotification(activity, sideBarStream);
        return createSideBarAdapter(activity, sideBarStream);
    }

    private void displayTotalNotification(final Activity activity, Stream<XMLNode> sideBarStream) {
        Stream<Integer> totalStream = sideBarStream
                .select(MenuStreamDSL.nodesWithCounter())
                .map(MenuStreamDSL.toIntegers(activity))
                .aggregate(MenuStreamDSL.sum());

        totalStream.subscribe(new QuietSubscriber<Integer>() {
            @Override
            public void next(Integer totalCounter) {
                TextView totalCountView = (TextView) activity.findViewById(R.id.notification_count_view);
                // Example: counters 3 and 5 give 8, shown as "8"; counters 60 and 45 give 105,
                // shown as "!" because the badge shows at most two digits. A total of zero or
                // below hides the badge.
                if(totalCounter > 0){
                    totalCountView.setVisibility(View.VISIBLE);
                    totalCountView.setText(totalCounter < 100 ? Integer.toString(totalCounter) : "!");
                } else {
                    totalCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    private SideBarAdapter createSideBarAdapter(final Activity activity, Stream<XMLNode> sideBarStream) {
        Stream<List<MenuItemStyle>> stylesStream = sideBarStream
                .map(MenuStreamDSL.toMenuItemStyles())
                .toList();

        final ListView sideBar = (ListView) activity.findViewById(R.id.left_drawer);
        stylesStream.subscribe(new QuietSubscriber<List<MenuItemStyle>>() {
            @Override
            public void next(List<MenuItemStyle> styles) {
                // On each emission, a new adapter replaces the one the list held before.
                sideBar.setAdapter(MenuAdapterFactory.newSideBarMenuAdapter(activity, styles));
            }
        });

        // The adapter is read back right after subscribing. It is the one built here only when the
        // stream emits during subscribe; otherwise the list's earlier adapter is returned.
        return (SideBarAdapter) sideBar.getAdapter();
    }

    private static ActionBarDrawerToggle newDrawerToggle(Activity activity, DrawerLayout drawer) {
        // The drawable is the drawer indicator icon, and the two strings are the accessibility
        // descriptions for the open and closed states.
        return new ActionBarDrawerToggle(activity, drawer, R.drawable.ic_navigation_drawer,
                R.string.drawer_open, R.string.drawer_close);
    }
}
