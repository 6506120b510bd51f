/*
 * Checks the action-bar search end to end. The test submits queries from HomeActivity's options
 * menu, builds each search activity that is started, then opens every result row's page and
 * collects the names its list shows. The search text is stored in user_data, and the newest
 * non-deleted row is read back after each query. The test also checks that the result page opened
 * without a query lists nothing, and that recreating the result page does not store a search a
 * second time.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.start.ShowFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Set at the start of the test and read by results() and lastSearch().
     */
    private ATouchApplication application;

    @Test
    public void theActionBarSearchStoresTheTextAndItsResultPageListsOnlyItsMatches() throws Exception {
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        ShowFixture.installShow(application);
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
        // a started activity must be one the manifest resolves
        shadowOf(application).checkActivities(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                NavigationIntentFactory.buildStartHomeActivityIntent(application)).setup().get();
        idle();
        // The search view is the action view of the options menu item that the activity created
        // during setup.
        SearchView search = (SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.action_search).getActionView();

        // Submitting starts the search activity; results() builds it from that intent.
        search.setQuery("drill", true);
        // Names are gathered page by page in row order, so the expected string fixes both which
        // pages match and their order.
        assertEquals("[Acme Tools, Cordless Drill, Safe power tool use]", results(shadowOf(home).getNextStartedActivity()));
        assertEquals("drill", lastSearch());
        search.setQuery("lamp", true);
        assertEquals("[Brightlight, Desk Lamp, Lighting trends]", results(shadowOf(home).getNextStartedActivity()));
        assertEquals("lamp", lastSearch());

        // the result page opened with no text
        application.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(application, "searchresultmenu"));
        idle();
        assertEquals("[]", results(shadowOf(application).getNextStartedActivity()));

        // turning the result page recreates it: the search is stored once
        search.setQuery("paint", true);
        Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().recreate();
        idle();
        // Counts only rows in the search group with pl_str1 'paint' and delete_dt at or below
        // zero, the same filter that lastSearch() uses.
        assertEquals(1, SQLiteQueryFactory.buildShowDataQuery(application, "SELECT COUNT(*) FROM user_data"
                + " WHERE group_name = 'search' AND pl_str1 = 'paint' AND delete_dt <= 0").execForInt());
    }

    /**
     * Opens the search result page and each of its rows, and gives the names each row's page lists.
     */
    private String results(Intent searchIntent) {
        // Each row click starts a page. That page is built from the next started intent, and the
        // db_name text of each row of its first DataListView is collected.
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        idle();
        ListView rows = results.findViewById(R.id.custom_list_view_id);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            idle();
            PageFragmentActivity page = Robolectric.buildActivity(PageFragmentActivity.class,
                    shadowOf(application).getNextStartedActivity()).setup().get();
            idle();
            ListAdapter list = find(page.getWindow().getDecorView(), DataListView.class).getAdapter();
            // A page whose list has no adapter adds no names.
            for (int j = 0; list != null && j < list.getCount(); j++) {
                names.add(((TextView) list.getView(j, null, null).findViewById(R.id.db_name)).getText().toString());
            }
        }
        return names.toString();
    }

    /**
     * The newest stored search is the row with the highest id in the search group with delete_dt
     * at or below zero.
     */
    private String lastSearch() {
        return SQLiteQueryFactory.buildShowDataQuery(application, "SELECT pl_str1 FROM user_data WHERE group_name = 'search'"
                + " AND delete_dt <= 0 ORDER BY id DESC LIMIT 1").execForString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the tree depth-first and returns the first view of the given type, the root
     * included, or null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
