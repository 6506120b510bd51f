/*
 * Feeds smart action links through the application's UrlReceiver under Robolectric and checks what
 * each command family leaves behind: a navigation broadcast, a started activity or service, a
 * toast or dialog, a row in the user data, or a request to a local voting server. receive() hands
 * the link straight to the receiver and then drains the main looper, so work the command posts has
 * run before any assertion. Results are read back from the broadcasts and started activities that
 * the shadow application records. These records build up across the links of one test, so some
 * tests count broadcasts or empty the started queue first. Commands on user data need the
 * localized show database and, for writes, a user marked as logged.
 */
package com.syrivel.smartaction.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.setting.SettingUtil;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.android.gui.NoteActivity;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.android.gui.qrcode.scanner.QrCodeScannerActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.event.OnUserDataSyncFinishedEvent;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.start.ShowFixture;
import com.syrivel.stubs.voting.VotingServer;
import com.syrivel.tutorial.ui.TutorialActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Smart action links, received as the application receives them, and what each family of
 * commands does.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActionLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void receive(String link) {
        new UrlReceiver().onReceive(app, NavigationIntentFactory.newSmartActionIntent(Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is the last one in the recorded list; with no broadcast yet,
        // get(-1) throws IndexOutOfBoundsException.
        return broadcasts.get(broadcasts.size() - 1);
    }

    /** Types the code into the scanner stand-in and scans it. */
    private static void scan(Activity scanner, String code) {
        // Relies on the scanner's layout order: the first child of the content view is a form
        // whose child 0 is the code field and whose child 1 is the scan button.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLinksOpenTheirPageWithTheirArgument() {
        receive("pga2017://exhibitordetail/42");
        Intent page = lastBroadcast();
        // The host names the page and the path segment travels as a string extra, so
        // exhibitordetail/42 gives page exhibitordetail with argument "42".
        assertEquals(NavigationIntentFactory.GO_TO, page.getAction());
        assertEquals("exhibitordetail", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("42", page.getStringExtra("targetParameterValue"));

        // The page name keeps its case as written: HallPlan stays HallPlan.
        receive("pga2017://HallPlan/3");
        assertEquals("HallPlan", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("3", lastBroadcast().getStringExtra("targetParameterValue"));

        receive("pga2017://requestcallback/5");
        assertEquals("requestcallback", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("5", lastBroadcast().getStringExtra("targetParameterValue"));

        // gotohome is sent with its own action, and its argument goes under the tab id key, not
        // the parameter value.
        receive("pga2017://gotohome/2");
        assertEquals(NavigationIntentFactory.GO_TO_HOME, lastBroadcast().getAction());
        assertEquals("2", lastBroadcast().getStringExtra(NavigationIntentFactory.TAB_ID_KEY));

        // openpermissionpage takes no argument and only switches the action to onboarding.
        receive("pga2017://openpermissionpage");
        assertEquals(NavigationIntentFactory.GO_TO_ONBOARDING, lastBroadcast().getAction());

        // openhelp starts the tutorial activity itself instead of broadcasting, with the path
        // segment as its tutorial id.
        receive("pga2017://openhelp/maptour");
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("maptour", help.getStringExtra("tutorialID"));

        // the page links above start the application loader first, as the program is not loaded
        shadowOf(app).clearNextStartedActivities();
        // With the started queue emptied, the broadcast count taken before and after shows that
        // donothing sends nothing and starts nothing.
        int sent = shadowOf(app).getBroadcastIntents().size();
        receive("pga2017://donothing");
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linksOutOfTheApplicationStartTheirIntent() {
        // The path after openphone becomes a tel: URI unchanged.
        receive("pga2017://openphone/0123456");
        assertEquals("tel:0123456", shadowOf(app).getNextStartedActivity().getDataString());

        // The address is sent with ACTION_SENDTO and a mailto: URI, so only mail handlers match
        // it.
        receive("pga2017://openmail/info@show.example");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@show.example", mail.getDataString());

        // A document ending in .pdf opens in the online document viewer, its URL appended
        // unencoded when it has no query.
        receive("pga2017://openweb/http://show.example/guide.pdf");
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://show.example/guide.pdf",
                shadowOf(app).getNextStartedActivity().getDataString());
        // a document served with its own query is passed whole to the viewer
        receive("pga2017://openweb/http://show.example/get?id=3&name=guide.pdf");
        // Here the whole URL is percent-encoded: ? becomes %3F, = becomes %3D and & becomes %26,
        // so id and name stay inside the viewer's url parameter instead of becoming parameters of
        // their own.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://show.example/get%3Fid%3D3%26name%3Dguide.pdf",
                shadowOf(app).getNextStartedActivity().getDataString());

        // The contact arrives as a URI-encoded JSON object in a single path segment; its name and
        // email keys fill the matching insert extras of the contacts intent.
        receive("pga2017://addcontact/" + Uri.encode("{\"name\":\"Ann Lee\",\"email\":\"ann@acme.example\"}"));
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Ann Lee", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("ann@acme.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        // The toast text is the decoded path, each %20 turned into a space.
        receive("pga2017://toast/Welcome%20to%20the%20show");
        assertEquals("Welcome to the show", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortlistLinksWriteTheUserDataOfTheLoggedUserOnly() throws Exception {
        // Shortlisting reads and writes user data in the localized show database, so that database
        // is created first.
        DatabaseService.createShowLocalizedDatabase(app);
        // With nobody logged in, the command leaves exhibitor 1 off the shortlist.
        receive("pga2017://shortlistexhibitor/1");
        assertFalse(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));

        new PreferencesLoginDataWriter(app, "ann", "secret").markAsLogged();
        receive("pga2017://shortlistexhibitor/1");
        assertTrue(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
        // unshortlistexhibitor removes the same entry by exhibitor id.
        receive("pga2017://unshortlistexhibitor/1");
        assertFalse(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
    }

    @Test
    public void routeAndVisitLinksActOnTheBoothsOfTheShow() throws Exception {
        DatabaseService.createShowLocalizedDatabase(app);
        // Booth 4 is looked up in the show database: the broadcast opens the map page of its hall
        // and puts its booth code under the route key.
        receive("pga2017://routeto/4");
        Intent route = lastBroadcast();
        assertEquals(NavigationIntentFactory.GO_TO, route.getAction());
        assertEquals("map_hall_b", route.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("B201", route.getStringExtra(MapIntentFactory.ROUTE_TO_BOOTH));

        int sent = shadowOf(app).getBroadcastIntents().size();
        int toasts = ShadowToast.shownToastCount();
        // A booth id missing from the database sends no broadcast and shows exactly one toast.
        receive("pga2017://routeto/99");
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        new PreferencesLoginDataWriter(app, "ann", "secret").markAsLogged();
        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(app);
        // the visited mark is kept on the exhibitor's shortlist entry
        receive("pga2017://shortlistexhibitor/2");
        // The visited mark is read back through the booth data provider for exhibitor 2, and
        // exhibitorunvisited clears it.
        receive("pga2017://exhibitorvisited/2");
        assertTrue(booths.isVisited(2));
        receive("pga2017://exhibitorunvisited/2");
        assertFalse(booths.isVisited(2));
    }

    @Test
    public void votesReachTheVotingServerForTheirKindOfEntity() throws Exception {
        // The server is stopped in finally, so a failing assertion does not leave port 8085 bound
        // for later tests.
        VotingServer server = new VotingServer(8085).start();
        try {
            // a vote counts for the logged user
            new PreferencesLoginDataWriter(app, "ann", "secret").markAsLogged();
            // Running AsyncTasks inline on the calling thread makes each vote request finish
            // within receive(), before the counts are read.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            receive("pga2017://addproductvote/7");
            receive("pga2017://adddealvote/7");
            // Votes are counted per kind of entity: product 7 and deal 7 get one vote each, not
            // two votes for id 7.
            assertEquals(1, server.countVotes("product", "7"));
            assertEquals(1, server.countVotes("deal", "7"));
            receive("pga2017://addexhibitorvote/7");
            assertEquals(1, server.countVotes("exhibitor", "7"));
            // Only the latest toast is checked, the one from the exhibitor vote.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for your vote"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aScannedLinkRunsAsASmartAction() {
        // scanqrcode only starts the scanner activity; the intent it started is reused below, so
        // the scanner sees the same extras.
        receive("pga2017://scanqrcode");
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());

        QrCodeScannerActivity activity = Robolectric.buildActivity(QrCodeScannerActivity.class, scanner).setup().get();
        scan(activity, "pga2017://toast/Hi");
        // A scanned link is not run inside the scanner: it is rebroadcast with the SMART_ACTION
        // action and the link as its data, and the scanner finishes.
        Intent smartAction = lastBroadcast();
        assertEquals("com.syrivel.intent.action.SMART_ACTION", smartAction.getAction());
        assertEquals("pga2017://toast/Hi", smartAction.getDataString());
        assertTrue(activity.isFinishing());
        // a web landing link goes to the application's link receiver too
        scan(activity, "http://127.0.0.1:8703/landing/sa/toast/Hello");
        // Resolving the broadcast against the manifest checks which receiver it would reach; the
        // test then delivers it to that receiver by hand.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(lastBroadcast(), 0);
        assertEquals(UrlReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new UrlReceiver().onReceive(app, lastBroadcast());
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        // Text that is not a link gives the not-resolved toast.
        scan(activity, "ISBN 978-3");
        assertEquals(app.getString(com.syrivel.smartaction.R.string.qr_code_not_resolved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksToPagesOfTheShowSendTheirPage() throws Exception {
        DatabaseService.createShowLocalizedDatabase(app);
        // Both map links take their page from the show database; the user location opens
        // map_hall_a.
        receive("pga2017://openmaptouserlocation");
        assertEquals("map_hall_a", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // viewbooth passes the booth code as the page argument, unlike routeto, which puts it
        // under the route key.
        receive("pga2017://viewbooth/4");
        assertEquals("map_hall_b", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("B201", lastBroadcast().getStringExtra("targetParameterValue"));

        // openchat has its own action and passes the path segment as the argument.
        receive("pga2017://openchat/hall-b");
        assertEquals(NavigationIntentFactory.GO_TO_CHAT, lastBroadcast().getAction());
        assertEquals("hall-b", lastBroadcast().getStringExtra("targetParameterValue"));

        // addtonote reads type and id from the query string, not the path, and opens the note
        // detail page, whose id comes from the string resources.
        receive("pga2017://addtonote/?type=exhibitor&id=3");
        Intent note = lastBroadcast();
        assertEquals(app.getString(com.syrivel.smartaction.R.string.app_driver_node_detail_page_id),
                note.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("3", note.getStringExtra(NoteIntentFactory.ANNOTATED_ENTITY_ID_KEY));
        assertEquals("exhibitor", note.getStringExtra(NoteIntentFactory.ANNOTATED_ENTITY_TYPE_KEY));

        // Emptying the started queue makes the next read return the activity this link starts.
        shadowOf(app).clearNextStartedActivities();
        // Everything after the command, scheme included, is the URL that the internal web view
        // opens.
        receive("pga2017://openurlwithauthentication/http://127.0.0.1:8703/account");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(InternalWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8703/account", web.getStringExtra("targetParameterValue"));
    }

    @Test
    public void toggleLinksShortlistOrVisitTheEntityOnce() throws Exception {
        DatabaseService.createShowLocalizedDatabase(app);
        new PreferencesLoginDataWriter(app, "ann", "secret").markAsLogged();
        // Each add link toggles: the first addtoshortlist or addtovisited sets the mark and the
        // second clears it.
        receive("pga2017://addtoshortlist/?type=exhibitor&id=1");
        assertTrue(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
        receive("pga2017://addtovisited/?type=exhibitor&id=1");
        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(app);
        assertTrue(booths.isVisited(1));
        receive("pga2017://addtovisited/?type=exhibitor&id=1");
        assertFalse(booths.isVisited(1));
        // The shortlist entry is cleared last, after the visited mark it carries has been removed.
        receive("pga2017://addtoshortlist/?type=exhibitor&id=1");
        assertFalse(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
    }

    @Test
    public void shareMailsThePageAsItsShareNodeSays() throws Exception {
        // share wraps a mail intent in a chooser; the subject and text depend on the page shared,
        // exhibitor or session.
        receive("pga2017://share/exhibitordetail");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("An exhibitor of the Sample Trade Show", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Have a look at this exhibitor"));
        receive("pga2017://share/sessiondetail");
        mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A session of the Sample Trade Show", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // For home no chooser starts, and the cannot-be-performed toast is shown instead.
        receive("pga2017://share/home");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(com.syrivel.smartaction.R.string.smart_action_cannot_be_performed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportMailsTheUsersFavourites() throws Exception {
        // Export lists names from the installed show, so the full start-up install runs here, not
        // only the database creation.
        ShowFixture.installShow(app);
        new PreferencesLoginDataWriter(app, "ann", "secret").markAsLogged();
        receive("pga2017://shortlistexhibitor/1");
        receive("pga2017://shortlistsession/2");
        // The queue is emptied so that the next started activity is the export chooser.
        shadowOf(app).clearNextStartedActivities();
        receive("pga2017://export/shortlist");
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(com.syrivel.smartaction.R.string.export_shortlist_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String favourites = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body is passed as the failure message, to show which name is missing.
        assertTrue(favourites, favourites.contains("Acme Tools") && favourites.contains("Safe power tool use"));
    }

    @Test
    public void versionAndLogoutLinksActOnTheScreenShown() {
        // With no activity on screen, the version text is shown as a toast.
        receive("pga2017://popupversion");
        assertEquals(SettingUtil.getAboutApplicationText(app), ShadowToast.getTextOfLatestToast());

        // Once an activity is set up and resumed, the same text appears in an alert dialog.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        receive("pga2017://popupversion");
        assertEquals(SettingUtil.getAboutApplicationText(app),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        new PreferencesLoginDataWriter(app, "ann", "secret").markAsLogged();
        // Logout starts synchronizer services; the loop skips the others until it finds the one
        // whose action matches the logout intent.
        receive("pga2017://dologout");
        Intent sync = shadowOf(app).getNextStartedService();
        while (sync != null && !SynchronizerIntentFactory.buildLogout(app).getAction().equals(sync.getAction())) {
            sync = shadowOf(app).getNextStartedService();
        }
        // The user stays logged until the logout sync reports back.
        assertTrue(sync != null && LoginService.isUserLogged(app));
        // Posting the finished event with the logout action and that service's timestamp extra (0
        // when absent) completes the logout once the looper is drained.
        ATouchApplication.getApplicationEventBus().post(new OnUserDataSyncFinishedEvent(true, sync.getAction(),
                sync.getLongExtra("com.syrivel.extra.TIMESTAMP", 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginService.isUserLogged(app));
        screen.finish();
    }

    @Test
    public void noteLinkOpensTheEditorOnTheAnnotatedEntity() throws Exception {
        DatabaseService.createShowLocalizedDatabase(app);
        UserNote note = new UserNote();
        note.setTargetID(3);
        note.setTargetType(TargetType.EXHIBITOR);
        note.setContent("Ask for a demo");
        String sherpaKey = UserDataProvider.insert(app, note);
        // the note list links a note by its row id
        String id;
        // The row id is read with a read-only query on the current localized database, matching
        // the sherpa key that insert returned.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(
                DatabaseService.getCurrentLocalizedDatabase(app)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT id FROM user_data WHERE sherpa_key = ?", new String[] {sherpaKey})) {
            row.moveToFirst();
            id = row.getString(0);
        }
        // the program is loaded, so the note page opens without the loader
        SherpaPreferences.open(app).setApplicationLoaderActivityFinished();
        ATouchApplication.asAtouchApp(app).setApplicationAsLoaded();
        // The editor opens on the annotated exhibitor, id 3 and type exhibitor, not on the note's
        // own row id.
        receive("pga2017://notedetail/" + id);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("3", editor.getStringExtra(NoteActivity.ID));
        assertEquals("exhibitor", editor.getStringExtra(NoteActivity.NOTE_TYPE));

        int toasts = ShadowToast.shownToastCount();
        // A row id with no note behind it starts nothing and shows one toast.
        receive("pga2017://notedetail/999");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
