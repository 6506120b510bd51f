/*
 * Drives HomeActivity under Robolectric on an installed sample show. The tests check the home
 * page's tabs, icon grid, drawer and counters, and the action menu; a drawer link built from SQL
 * parameters; and the quit flow. After building the activity, or after anything that posts work,
 * each test idles the main looper so views and receivers have run before the asserts. The quit
 * test traps System.exit with a SecurityManager, and reads the order of shutdown steps from a
 * closing task that the test resources register.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.task.ApplicationClosingTask;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.start.ShowFixture;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsTheMainPageWithItsTabsDrawerAndActionMenu() throws Exception {
        // The show must be installed before the activity is built, because the home page, drawer
        // and counters are built from its data.
        ShowFixture.installShow(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                NavigationIntentFactory.buildStartHomeActivityIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Runs work posted to the main looper during setup, so adapters and counters are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // the slide view's two pages, as tabs
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Discover", pager.getAdapter().getPageTitle(0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabs).getVisibility());
        TextView title = home.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        assertEquals("PGA 2017", title.getText().toString());

        // the first page: the login bar and the icons, less the one hidden on Android
        assertEquals(1, viewsOf(pager, LoginBarView.class).size());
        GridView icons = viewsOf(pager, GridView.class).get(0);
        // The grid adapter has 11 icons.
        assertEquals(11, icons.getAdapter().getCount());

        // the drawer: the visible items of the main menu, and the total of their counters
        ListView drawer = home.findViewById(R.id.left_drawer);
        assertEquals(6, drawer.getAdapter().getCount());
        TextView total = home.findViewById(R.id.notification_count_view);
        assertEquals(View.VISIBLE, total.getVisibility());
        // The installed show alone yields a drawer counter total of 1.
        assertEquals("1", total.getText().toString());
        // a sync brings a note: the drawer counts it
        SQLiteQueryFactory.buildShowDataQuery(home, "INSERT INTO user_data (sherpa_key, class, group_name, pl_str1)"
                + " VALUES ('note-1', 'text_ex', 'note', 'Visit A101')").exec();
        home.sendBroadcast(new Intent("com.syrivel.event.SYNC_FINISHED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", total.getText().toString());

        // the action menu of the page
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        Spinner actionMenu = (Spinner) menu.findItem(R.id.action_contextual_menu).getActionView();
        assertEquals(2, actionMenu.getAdapter().getCount());

        // back asks to quit; cancelling stays home
        home.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        // The negative button is the cancel choice; after idling, the dialog is closed and the
        // activity is not finishing.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aDrawerItemTakesItsLinkFromTheShowDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShowFixture.installShow(app);
        // the featured deal, priced in its title, linked from the drawer
        SQLiteQueryFactory.buildShowDataQuery(app, "UPDATE exhibitor_deal SET name = '$20 off drills' WHERE id = 1").exec();
        // The menu file is written before the activity is built, so the drawer reads this one-item
        // menu. Its :deal and :dealtitle placeholders are filled from the two queries: deal
        // becomes 1 and dealtitle becomes "$20 off drills". With the pga2017 scheme added, this
        // gives the URI asserted below.
        Files.write(Paths.get(FileUtils.localizedReleaseFilePath(app, "mainmenu.menu")), ("<menu><section title=\"Deals\">"
                + "<item title=\"Deal of the day\" resourceId=\"images/icon_products.png\">"
                + "<smartAction uri=\"openweb/http://127.0.0.1:8703/deals/:deal?title=:dealtitle\">"
                + "<parameter name=\"deal\"><sql>SELECT id FROM exhibitor_deal WHERE featured = 1</sql></parameter>"
                + "<parameter name=\"dealtitle\"><sql>SELECT name FROM exhibitor_deal WHERE featured = 1</sql></parameter>"
                + "</smartAction></item></section></menu>").getBytes(StandardCharsets.UTF_8));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                NavigationIntentFactory.buildStartHomeActivityIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView drawer = home.findViewById(R.id.left_drawer);
        // The click goes to the item view's own listener, not to the list's item-click handling.
        drawer.getAdapter().getView(0, null, drawer).performClick();
        // The smart action is sent as a broadcast; the newest one carries the built URI.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("pga2017://openweb/http://127.0.0.1:8703/deals/1?title=$20 off drills",
                sent.get(sent.size() - 1).getDataString());
    }

    /**
     * A closing task registered for this test (src/test/resources/META-INF/services).
     */
    public static class RecordingClosingTask implements ApplicationClosingTask {

        /**
         * Static and never cleared, so it collects entries across every test in the JVM. Each
         * entry is the activity's simple class name plus whether it was finishing when the task
         * ran.
         */
        static final List<String> CLOSED = new ArrayList<String>();

        @Override
        public void closeApplication(Activity activity) {
            // The state is read at call time, so an entry of "open" means the task ran before the
            // activity began finishing.
            CLOSED.add(activity.getClass().getSimpleName() + (activity.isFinishing() ? " finishing" : " open"));
        }
    }

    @Test
    public void quittingRunsTheClosingTasksThenLeavesForTheLauncherAndEnds() throws Exception {
        ShowFixture.installShow(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                NavigationIntentFactory.buildStartHomeActivityIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();

        // The previous manager is kept so that the finally block can restore it.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only System.exit is stopped. checkExit throws with
        // the status in the message, so the test survives the exit and can check that the code was
        // 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if no exit was attempted.
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Exactly one closing task ran, on the home activity, while it was not yet finishing.
        assertEquals("[HomeActivity open]", RecordingClosingTask.CLOSED.toString());
        // After the closing tasks, an intent with the launcher's home category is started and the
        // activity finishes.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    /**
     * Collects, depth-first, every view of the given type in the tree, the root included, in
     * pre-order.
     */
    private static <T extends View> List<T> viewsOf(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
