/*
 * Opens pages of the installed sample show the way links and taps do, and checks what each page
 * renders. A link is handed straight to a UrlReceiver; the activity it starts is then built from
 * the next started intent, with the main looper idled before and after. Template pages are checked
 * through the HTML last loaded into their web view, and list pages through their adapters. Other
 * tests cover the map hall list, a message count fetched from a local stub server while signed in,
 * and a list page opened under a Turkish default locale.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.start.ShowFixture;
import com.syrivel.stubs.count.NotificationCountServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Pages of the sample show as its links and taps open them, on the installed show.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplePagesTest {

    /**
     * Shared by the helpers below, which read started and broadcast intents from its shadow.
     */
    private final ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();

    /**
     * Each test starts on an installed show, with the loader marked finished and the application
     * marked loaded.
     */
    @Before
    public void installTheShow() throws Exception {
        ShowFixture.installShow(application);
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
    }

    /** The page the link opens, as the navigation starts it. */
    private PageFragmentActivity open(String link) {
        // The receiver is called directly with the smart-action intent, not reached through a
        // broadcast.
        new UrlReceiver().onReceive(application, NavigationIntentFactory.newSmartActionIntent(Uri.parse(link)));
        return started();
    }

    private PageFragmentActivity started() {
        // The first idle lets the receiver's posted work start the page; the second lets the built
        // page load its content.
        shadowOf(Looper.getMainLooper()).idle();
        PageFragmentActivity page = Robolectric.buildActivity(PageFragmentActivity.class,
                shadowOf(application).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String html(PageFragmentActivity page) {
        // Reads the data of the last loadDataWithBaseURL call on the page's template view.
        return shadowOf((TemplateWebView) page.findViewById(R.id.templateView)).getLastLoadDataWithBaseURL().data;
    }

    private static void assertShows(String html, String text) {
        // The HTML is the failure message, so a failing assert shows the whole page.
        assertTrue(html, html.contains(text));
    }

    @Test
    public void detailLinksOpenTheirPageOnTheirEntity() {
        assertShows(html(open("pga2017://userdatadetail/1")), "<h1>Sam Carter</h1>");
        assertShows(html(open("pga2017://userdatadetail/2")), "<h1>Rita Gomez</h1>");
        assertShows(html(open("pga2017://handoutdetail/1")), "<h1>Keynote figures</h1>");
        assertShows(html(open("pga2017://handoutdetail/2")), "<h1>Power tool safety checklist</h1>");
        assertShows(html(open("pga2017://showspecialdetail/1")), "<h1>Welcome coffee</h1>");
        assertShows(html(open("pga2017://showspecialdetail/2")), "<h1>Lighting happy hour</h1>");
        assertShows(html(open("pga2017://opensurvey/1")), "<h1>Rate: Opening keynote</h1>");

        TemplateWebView session = open("pga2017://sessiondetail/3").findViewById(R.id.templateView);
        // Hands the web view client the link a tap on the session page would follow. It starts the
        // survey page for session 3, which started() then builds.
        shadowOf(session).getWebViewClient().shouldOverrideUrlLoading(session, "sessionsurvey:3");
        assertShows(html(started()), "<h1>Rate: Lighting trends</h1>");
    }

    @Test
    public void theFloorMapListsItsHallsAndATapOpensTheHall() {
        ListView halls = open("pga2017://openpage/map").findViewById(R.id.custom_list_view_id);
        assertEquals(2, halls.getAdapter().getCount());
        View hallB = halls.getAdapter().getView(1, null, halls);
        assertEquals("Hall B", ((TextView) hallB.findViewById(R.id.title)).getText().toString());
        hallB.performClick();
        // A tap on a hall broadcasts a navigation intent whose page key names that hall's map
        // page.
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        assertEquals("map_hall_b", sent.get(sent.size() - 1).getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void theDiscoverPageShowsTheSignedInUsersMessageCountFromTheServer() throws Exception {
        // A local stub on port 8702 holds two notifications for the signed-in user, so the page
        // should show a count of 2. The server is stopped in finally, even when an assert fails.
        NotificationCountServer server = new NotificationCountServer(8702).start();
        try {
            server.notify("ann@example.com", "Your meeting is confirmed");
            server.notify("ann@example.com", "New deal at A101");
            new PreferencesLoginDataWriter(application, "ann@example.com", "visit2017").markAsLogged();
            // AsyncTasks run inline on the calling thread, so the count is fetched before the page
            // is read.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            View page = open("pga2017://openpage/discover").findViewById(R.id.iview_page_container);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(page).contains("My messages (2)"));
            // Item 10 of the grid adapter is the eleventh icon, and the adapter returns it as a
            // View.
            View visit = (View) viewsOf(page, GridView.class).get(0).getAdapter().getItem(10);
            assertTrue(texts(visit).toString(), texts(visit).containsAll(Arrays.asList("My visit", "2")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aListPageOpensWithItsRowsUnderATurkishDeviceLanguage() {
        Locale device = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally. Under Turkish rules,
        // default-locale case conversion maps 'I' to a dotless 'ı', which the upper-case page name
        // EXHIBITORS exercises.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            View page = open("pga2017://openpage/EXHIBITORS").findViewById(R.id.iview_page_container);
            DataListView exhibitors = viewsOf(page, DataListView.class).get(0);
            // The list page shows four exhibitors, Acme Tools first, with its booth and hall.
            assertEquals(4, exhibitors.getAdapter().getCount());
            View acme = exhibitors.getAdapter().getView(0, null, exhibitors);
            assertTrue(texts(acme).toString(), texts(acme).containsAll(Arrays.asList("Acme Tools", "A101", "Hall A")));
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * Gives the text of each visible TextView under the view, in the traversal order of viewsOf.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        for (TextView text : viewsOf(view, TextView.class)) {
            if (text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Same pre-order traversal as in HomeActivityTest; the loop condition stops at once for views
     * that are not ViewGroups.
     */
    private static <T extends View> List<T> viewsOf(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(viewsOf(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
