/*
 * Opens pages of the sample show through PageActivity by page key, finds the DataListView in each
 * window and checks rows, section indexers, featured colours, flags, row taps, shortlist stars,
 * session agenda icons, cursor refresh on resume and per-list row layouts. setUp creates the
 * localized show database and makes paused AsyncTasks run inline, so a list is loaded once the
 * main looper is idled. Login is a boolean in the logged_user preferences, and each action is
 * observed as the last broadcast the application shadow recorded.
 */
package com.syrivel.infrastructure.android.view.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.uicomponents.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.activity.PageActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

/**
 * The entity lists of the sample show, opened from their pages: rows, sections, featured and
 * flagged rows, row taps, stars and the agenda icon of the sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class DataListPagesTest {

    /**
     * The application context shared by the database, preferences, broadcast shadow and direct
     * queries.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(context);
        // AsyncTask work then runs on the calling thread, so only main-looper posts remain for
        // idleMainLooper to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachListShowsTheRowsOfItsPage() {
        // A note on exhibitor 2 is stored before the pages open, so the notes list has one row,
        // labelled with that exhibitor's name.
        UserNote note = new UserNote();
        note.setTargetID(2);
        note.setTargetType(TargetType.EXHIBITOR);
        note.setContent("Ask for the catalogue");
        note.setLastEdit(new Date());
        UserDataProvider.insert(context, note);

        assertRows("products", "Cordless Drill", "Desk Lamp", "Outdoor Paint");
        assertRows("deals", "20% off drills", "Two lamps for one");
        assertRows("speakers", "Dana Reyes", "Lee Park");
        assertRows("articles", "Parking and shuttles", "Welcome to the show");
        // Tapping the frame of the first scan history row, Rita Gomez, broadcasts a user data
        // detail URI ending in 2.
        row(assertRows("scanhistory", "Rita Gomez", "Sam Carter"), 0).findViewById(R.id.datalist_item_frame).performClick();
        assertEquals("pga2017://userDatadetail/2", lastBroadcast().getDataString());
        DataListView notes = assertRows("notes", "Brightlight");
        // The note row's textViewContent shows the body stored above.
        assertEquals("Ask for the catalogue", text(row(notes, 0), R.id.textViewContent));

        DataListView exhibitors = assertRows("exhibitors", "Acme Tools", "Brightlight", "Cobalt Paints", "Delta Fasteners");
        View acme = row(exhibitors, 0);
        assertEquals("A101", text(acme, R.id.db_booth));
        assertEquals("Hall A", text(acme, R.id.db_exhibithall));
        // the featured exhibitor gets the featured colours
        assertEquals(color(R.color.ton8), ((TextView) acme.findViewById(R.id.db_exhibithall)).getCurrentTextColor());
        // Brightlight, the second row, keeps the ton6 colour on its hall text.
        assertEquals(color(R.color.ton6), ((TextView) row(exhibitors, 1).findViewById(R.id.db_exhibithall)).getCurrentTextColor());
        SectionIndexer byName = (SectionIndexer) exhibitors.getAdapter();
        // Section indices count letters from A: 'C' - 'A' = 2 and Cobalt Paints is row 2; row 3,
        // Delta Fasteners, maps to 'D' - 'A' = 3.
        assertEquals(2, byName.getPositionForSection('C' - 'A'));
        assertEquals('D' - 'A', byName.getSectionForPosition(3));

        View drill = row(open("products"), 0);
        assertEquals(View.VISIBLE, drill.findViewById(R.id.db_flag_1).getVisibility());
        // GONE rather than INVISIBLE: the unset flag takes no room in the row.
        assertEquals(View.GONE, drill.findViewById(R.id.db_flag_2).getVisibility());

        DataListView sessions = assertRows("sessions", "Opening keynote", "Safe power tool use", "Lighting trends", "Closing panel");
        // Sessions are sectioned by day: rows 0 and 1 fall in section 0, row 2 starts section 1,
        // and row 3 is in section 2.
        SectionIndexer byDay = (SectionIndexer) sessions.getAdapter();
        assertEquals(3, byDay.getSections().length);
        assertEquals(2, byDay.getPositionForSection(1));
        assertEquals(2, byDay.getSectionForPosition(3));
        // Only the second session, Safe power tool use, shows the db_free marker.
        assertEquals(View.VISIBLE, row(sessions, 1).findViewById(R.id.db_free).getVisibility());
        assertEquals(View.GONE, row(sessions, 0).findViewById(R.id.db_free).getVisibility());
    }

    @Test
    public void aTapOpensTheDetailAndTheStarShortlistsOnceLoggedIn() {
        DataListView exhibitors = open("exhibitors");
        View brightlight = row(exhibitors, 1);
        // The tap broadcasts the exhibitor detail URI with the row's id; Brightlight is id 2.
        brightlight.findViewById(R.id.datalist_item_frame).performClick();
        assertEquals("pga2017://exhibitordetail/2", lastBroadcast().getDataString());

        // In exhibitor rows the iconContainer image is the shortlist star.
        ImageView star = (ImageView) brightlight.findViewById(R.id.iconContainer);
        // Broadcasts are counted before the click, so an unchanged count proves the logged-out
        // click sent nothing.
        int sent = broadcasts().size();
        star.performClick();
        // Idling lets anything the click posted to the main looper run before the count is read.
        ShadowLooper.idleMainLooper();
        // nobody is logged in and there is no login screen: nothing is sent
        assertEquals(sent, broadcasts().size());

        logIn();
        star.performClick();
        ShadowLooper.idleMainLooper();
        // Logged in, the click broadcasts the shortlist URI and swaps the icon to star_m; the next
        // click sends the unshortlist URI and restores star_off_m.
        assertEquals("pga2017://shortlistexhibitor/2", lastBroadcast().getDataString());
        assertEquals(R.drawable.star_m, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("pga2017://unshortlistexhibitor/2", lastBroadcast().getDataString());
        assertEquals(R.drawable.star_off_m, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sessionsGoIntoAndOutOfTheAgendaFromTheirRow() {
        logIn();
        // This row puts session 3 in the agenda under sherpa_key agenda02 with delete_dt left
        // unset, so that session's row opens with the agenda-on icon.
        exec("INSERT INTO user_data (sherpa_key, class, group_name, target_type, target_id, pl_dt1, pl_dt2) "
                + "VALUES ('agenda02', 'scheduled', 'agenda', 'session', 3, '2031-06-11 11:00:00', '2031-06-11 12:00:00')");
        DataListView sessions = open("sessions");

        ImageView keynote = (ImageView) row(sessions, 0).findViewById(R.id.iconContainer);
        // The keynote, session 1, has no agenda row, so it shows the off icon and its click
        // broadcasts addAgendaSession with id 1.
        assertEquals(R.drawable.ic_action_add_to_agenda_off, shadowOf(keynote.getDrawable()).getCreatedFromResId());
        keynote.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("pga2017://addAgendaSession/1", lastBroadcast().getDataString());

        // Row 2 is Lighting trends, the session the agenda02 row schedules.
        ImageView lighting = (ImageView) row(sessions, 2).findViewById(R.id.iconContainer);
        assertEquals(R.drawable.ic_action_add_to_agenda_on, shadowOf(lighting.getDrawable()).getCreatedFromResId());
        lighting.performClick();
        ShadowLooper.idleMainLooper();
        // Removing a scheduled session asks for confirmation; the positive button of the latest
        // dialog confirms it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_action_add_to_agenda_off, shadowOf(lighting.getDrawable()).getCreatedFromResId());
        // No undeleted agenda02 row is left, so the stored entry changed and not only the icon.
        assertEquals(0, SQLiteQueryFactory.buildShowDataQuery(context,
                "SELECT COUNT(*) FROM user_data WHERE sherpa_key = 'agenda02' AND delete_dt <= 0").execForInt());
    }

    @Test
    public void aResumeRefreshesTheListAndClosesThePreviousCursor() {
        // Unlike open, the controller is kept so the page can be paused and resumed.
        Intent intent = new Intent(context, PageActivity.class).putExtra("PAGE_KEY", "exhibitors");
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        DataListView exhibitors = find(page.get().getWindow().getDecorView(), DataListView.class);
        Cursor first = ((CursorAdapter) exhibitors.getAdapter()).getCursor();

        // The resume reloads the list: the adapter gets a new cursor, the old one is closed, and
        // the count stays 4.
        page.pause().resume();
        ShadowLooper.idleMainLooper();
        Cursor second = ((CursorAdapter) exhibitors.getAdapter()).getCursor();
        assertNotSame(first, second);
        assertTrue("the previous cursor is closed", first.isClosed());
        assertFalse(second.isClosed());
        assertEquals(4, exhibitors.getAdapter().getCount());
    }

    @Test
    public void exhibitorListsOfTwoScreensKeepTheirOwnRowLayouts() throws Exception {
        // The two lists share one query and differ only in itemLayoutRef; the one with it has
        // db_startdate rows, the one without has db_booth rows.
        DataListView timed = exhibitorRows(" itemLayoutRef=\"datatype_session_layout\"");
        DataListView plain = exhibitorRows("");
        assertNotNull(row(timed, 0).findViewById(R.id.db_startdate));
        assertNotNull(row(plain, 0).findViewById(R.id.db_booth));
    }

    /** An exhibitor list of a sub-layout no adapter plugin serves, so its rows come from the item binder. */
    private DataListView exhibitorRows(String attributes) throws Exception {
        // A plain Activity, not PageActivity, so the list is built only from the XML given here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataListView list = new DataListView(activity, XMLNode.parse(new ByteArrayInputStream(("<item type=\"data\" dataType=\"exhibitor\" subLayoutRef=\"rows\""
                + attributes + "><sql>SELECT id, name FROM exhibitor ORDER BY name</sql></item>").getBytes(StandardCharsets.UTF_8))));
        list.onResume();
        return list;
    }

    /**
     * Opens the page, checks the row count and compares each row's label, taken from db_name, else
     * db_title, else db_subject, since the list layouts use different label ids; the page id heads
     * each failure message.
     */
    private DataListView assertRows(String pageId, String... names) {
        DataListView list = open(pageId);
        ListAdapter adapter = list.getAdapter();
        assertEquals(pageId, names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = row(list, i);
            TextView name = (TextView) row.findViewById(R.id.db_name);
            if (name == null) {
                name = (TextView) row.findViewById(R.id.db_title);
            }
            if (name == null) {
                name = (TextView) row.findViewById(R.id.db_subject);
            }
            assertEquals(pageId, names[i], name.getText().toString());
        }
        return list;
    }

    private DataListView open(String pageId) {
        // Builds and sets up a PageActivity for the page key, idles the main looper so the list
        // loads, and returns the first DataListView in its view tree.
        Intent intent = new Intent(context, PageActivity.class).putExtra("PAGE_KEY", pageId);
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return find(activity.getWindow().getDecorView(), DataListView.class);
    }

    private static View row(DataListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        // Resolves the colour resource to the int that getCurrentTextColor returns.
        return context.getResources().getColor(id);
    }

    private void logIn() {
        context.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
    }

    private void exec(String sql) {
        // Runs SQL on the show database; used to seed user_data rows.
        SQLiteQueryFactory.buildShowDataQuery(context, sql).exec();
    }

    private List<Intent> broadcasts() {
        // Every broadcast sent through the application, oldest first.
        return shadowOf(context).getBroadcastIntents();
    }

    private Intent lastBroadcast() {
        List<Intent> intents = broadcasts();
        // Throws IndexOutOfBoundsException when nothing has been broadcast.
        return intents.get(intents.size() - 1);
    }

    /**
     * Depth-first search that checks the root itself, then each child in order, and returns the
     * first view of the type, or null when none matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
