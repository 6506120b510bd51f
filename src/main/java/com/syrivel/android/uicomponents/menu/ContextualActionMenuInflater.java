/*
 * Fills a page's action bar menu in three steps. It adds a search item whose field starts a search
 * intent. It adds a tutorial item when the page's tutorialID attribute is not empty. Last, it adds
 * a drop-down holding the menu styles streamed for the page's id. The search and tutorial items
 * are added before inflate returns. The drop-down is added only from the subscriber's next call,
 * once the stream is collected into a list, and only when that list has items.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Spinner;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.adapter.MenuAdapterFactory;
import com.syrivel.android.uicomponents.menu.stream.MenuStreamFactory;
import com.syrivel.atouch.domain.reactive.subscriber.QuietSubscriber;
import com.syrivel.atouch.domain.view.ContextualMenuInflater;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

/**
 * Builds the action bar menu of a page: the search item, the items of the page's action menu file
 * ({@code <page id>.actionmenu}) in a drop-down behind one icon, and the tutorial item when the
 * page names a tutorial.
 */
public class ContextualActionMenuInflater implements ContextualMenuInflater {

    private static final String PAGE_ID = "id";
    private static final String TUTORIAL_ID = "tutorialID";

    @Override
    public void inflate(final Activity activity, final Menu menu, XMLNode page) {
        addSearch(activity, menu);
        if (page.getAttribute(TUTORIAL_ID).length() > 0) {
            menu.add(Menu.NONE, R.id.action_tutorial, Menu.NONE, R.string.tutorial)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // toList gathers every style the page's menu stream emits into one list, so next receives
        // the whole menu at once and the spinner is built with all of its rows.
        MenuStreamFactory.newContextualMenuStream(activity, page.getAttribute(PAGE_ID))
                .toList()
                .subscribe(new QuietSubscriber<List<MenuItemStyle>>() {
                    @Override
                    public void next(List<MenuItemStyle> styles) {
                        // An empty list adds no drop-down item, so a page with no menu entries
                        // shows no contextual menu icon.
                        if (!styles.isEmpty()) {
                            addActionMenu(activity, menu, styles);
                        }
                    }
                });
    }

    /**
     * The search field submits the typed text to the app's search activity, as a search intent.
     */
    private static void addSearch(final Activity activity, Menu menu) {
        SearchView searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // setPackage keeps the search intent inside this app, so only this app's
                // activities can receive it; the typed text travels in the SearchManager.QUERY
                // extra.
                activity.startActivity(new Intent(Intent.ACTION_SEARCH).setPackage(activity.getPackageName())
                        .putExtra(SearchManager.QUERY, query));
                // True marks the submit as handled. The false returned on each text change leaves
                // the default behaviour in place, so typing alone starts no search.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        MenuItem item = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search_title);
        item.setActionView(searchView);
        // COLLAPSE_ACTION_VIEW shows the item as an icon that expands into the search field when
        // tapped.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    private static void addActionMenu(Activity activity, Menu menu, List<MenuItemStyle> styles) {
        // MODE_DROPDOWN opens the rows as a list hanging under the spinner; the adapter supplies
        // both the closed spinner's view and each open row.
        Spinner actionMenu = new Spinner(activity, Spinner.MODE_DROPDOWN);
        actionMenu.setAdapter(MenuAdapterFactory.newContextualMenuAdapter(activity, styles));
        MenuItem item = menu.add(Menu.NONE, R.id.action_contextual_menu, Menu.NONE, R.string.contextual_menu);
        item.setActionView(actionMenu);
        // ALWAYS keeps the drop-down in the bar even when space is short, unlike the search and
        // tutorial items, which show only if there is room.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}
