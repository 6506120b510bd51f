/*
 * Tests of the content update, run under Robolectric with the real application: before each test a
 * local HTTP update server is started on port 8741, serving files from stubs/update, and a
 * preference-backed download-state provider is created. The tests drive the loader, navigation
 * broadcasts, DownloadService, ApplyUpdateActivity and the settings' manual sync. They check the
 * results by comparing released files with the APK assets or with the server's revision 2 files,
 * by reading the database revision, and by draining Robolectric's queues of started services and
 * activities. The download state lives in shared preferences and is shared with the code under
 * test, so several tests push a state and then read what the code left.
 */
package com.syrivel.android.updater.service.infrastructure.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.statistics.infrastructure.service.StatisticsService;
import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.infrastructure.activity.ApplyUpdateActivity;
import com.syrivel.android.updater.service.infrastructure.builder.DownloadServiceIntentBuilder;
import com.syrivel.android.updater.service.infrastructure.builder.UpdateActivityIntentBuilder;
import com.syrivel.android.updater.service.infrastructure.provider.SharedPrefDownloadStateProvider;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.stubs.update.ContentUpdateServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The content of the show: installed from the APK assets by the loader, updated from the update
 * server (the stand-in serves revision 2 of the sample show: an exhibitor renamed and a new splash
 * config) on navigation, in the settings, and after the files of an old show were wiped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class ContentUpdateTest {

    /**
     * Obtained from Robolectric; the Config annotation makes it an ATouchApplication, which is why
     * the cast holds.
     */
    private ATouchApplication application;
    private ContentUpdateServer server;
    /**
     * Reads and writes the same stored download state the service and the navigation consult:
     * tests set up cases with pushNewState and check outcomes with pullCurrentState.
     */
    private SharedPrefDownloadStateProvider state;

    @Before
    public void startServer() throws Exception {
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        state = new SharedPrefDownloadStateProvider(application);
        // A new server is started before every test and stopped after it, so a test that stops it
        // early still leaves the next test a running one.
        server = new ContentUpdateServer(8741, new File("stubs/update")).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theLoaderInstallsTheShowContentFromTheAssets() throws Exception {
        // setup() drives the loader through create, start and resume, so the asset install has
        // finished before the assertions run.
        Robolectric.buildActivity(ApplicationLoaderActivity.class).setup();

        assertTrue(DatabaseService.databaseIsLoaded(application));
        // Released files must match the assets as UTF-8 text; the paths move, e.g. asset
        // appdriver/en_US/home.xml is released as en_US/home.xml and mainmenu.menu as
        // en_US/mainmenu.menu.
        assertEquals(asset("config.xml"), release("config.xml"));
        assertEquals(asset("contents.xml"), release("contents.xml"));
        assertEquals(asset("appdriver/en_US/home.xml"), release("en_US/home.xml"));
        assertEquals(asset("mainmenu.menu"), release("en_US/mainmenu.menu"));
        // Only the splash matching the screen density is released: if the density string starts
        // with mdpi the hdpi copy must be absent, otherwise the mdpi copy must be.
        String splash = DensityUtils.getScreenDensityAsString(application) + "_splash1.png";
        assertTrue(released("en_US/" + splash).exists());
        assertFalse(released("en_US/" + (splash.startsWith("mdpi") ? "hdpi" : "mdpi") + "_splash1.png").exists());
        assertTrue(released("en_US/exhibitordetail.template").exists());
        assertTrue(released("jstemplate/jsbridge.js").exists());
        // Besides installing, the loader starts DownloadService with the startup action.
        assertEquals("APPLICATION_STARTUP_ACTION", nextStartedService(DownloadService.class).getAction());
    }

    @Test
    public void navigationStartsADownloadOncePerIntervalThenAppliesIt() throws Exception {
        // Prepares the database and the loaded flags so the navigation broadcast is handled as in
        // an app that finished loading.
        applicationLoaded();
        assertEquals(PageFragmentActivity.class.getName(), navigate("exhibitors").getComponent().getClassName());
        // The first navigation starts a download; the second, within the same interval, starts
        // none.
        assertEquals("START_DOWNLOAD_ACTION", nextStartedService(DownloadService.class).getAction());
        navigate("products");
        assertNull(nextStartedService(DownloadService.class));

        // a download that brought nothing lets the navigation go on
        state.pushNewState(DownloadState.UPDATE_DOWNLOADED);
        // UPDATE_DOWNLOADED with nothing actually stored still lets the page open, and the state
        // is reset to IDLE.
        assertEquals(PageFragmentActivity.class.getName(), navigate("sessions").getComponent().getClassName());
        assertEquals(DownloadState.IDLE, state.pullCurrentState());

        // A real download fills the update storage, so the next navigation is diverted to
        // ApplyUpdateActivity.
        download();
        Intent apply = navigate("speakers");
        assertEquals(ApplyUpdateActivity.class.getName(), apply.getComponent().getClassName());
        // The navigation intent travels wrapped inside the apply intent; unwrapping it gives back
        // the page id so the navigation can resume once the update is applied.
        DecoratedIntent next = UpdateActivityIntentBuilder.resolveDecoratedIntent(apply);
        assertEquals("speakers", next.getOriginalIntent().getExtras().getString(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void theServiceDownloadsTheUpdateAndFallsBackToIdleOnErrors() throws Exception {
        // Only the database is created, with no loader, and download() runs synchronously.
        DatabaseService.createShowLocalizedDatabase(application);
        download();
        assertEquals(DownloadState.UPDATE_DOWNLOADED, state.pullCurrentState());
        UpdateStorage storage = new UpdateStorage(application);
        assertTrue(storage.hasDatabaseRevisions());
        // The first stored file of revision 2 is config.xml.
        assertEquals("config.xml", storage.listFiles()[0]);
        // Statistics are checked in order: the attempt is reported before the success.
        assertEquals(EventStatType.SYNC_DATA_ATTEMPT.getType(), nextStartedService(StatisticsService.class).getStringExtra("stat_action"));
        assertEquals(EventStatType.SYNC_DATA_SUCCESS.getType(), nextStartedService(StatisticsService.class).getStringExtra("stat_action"));

        // With the server gone the download fails, and the state falls back to IDLE instead of
        // staying DOWNLOADING.
        server.stop();
        download();
        assertEquals(DownloadState.IDLE, state.pullCurrentState());

        // a download cut off with its process is over
        state.pushNewState(DownloadState.DOWNLOADING);
        // Creating the service without handling any intent is enough to clear a DOWNLOADING state
        // left behind by a killed process.
        Robolectric.buildService(DownloadService.class).create();
        assertEquals(DownloadState.IDLE, state.pullCurrentState());
    }

    @Test
    public void theUpdateIsAppliedBeforeTheNavigationGoesOn() throws Exception {
        DatabaseService.createShowLocalizedDatabase(application);
        download();
        Intent navigation = NavigationIntentFactory.buildGoToPageIntent(application, "exhibitors");
        Intent intent = UpdateActivityIntentBuilder.build(application, new ConsumerDecoratedIntent(navigation));
        // The activity applies the update asynchronously, hence the wait loop rather than
        // immediate assertions.
        ActivityController<ApplyUpdateActivity> controller = Robolectric.buildActivity(ApplyUpdateActivity.class, intent).setup();

        waitUntilFinishing(controller.get());
        // After applying: revision 2, the server's config released, storage emptied, state IDLE,
        // and the wrapped navigation started.
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(application));
        assertEquals(server("config.xml"), release("config.xml"));
        assertTrue(new UpdateStorage(application).isEmpty());
        assertEquals(DownloadState.IDLE, state.pullCurrentState());
        Intent page = shadowOf(application).getNextStartedActivity();
        assertEquals("exhibitors", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void theManualSyncOfTheSettingsUpdatesAndRestarts() throws Exception {
        DatabaseService.createShowLocalizedDatabase(application);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The preference fragment sits in android.R.id.content, and the sync preference is looked
        // up by the key held in a string resource.
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        Preference manualSync = fragment.findPreference(application.getString(R.string.manual_synchronization_preference));

        // The click listener is called directly: the update is downloaded and applied, the loader
        // restarts, and a full user-data sync is started.
        manualSync.getOnPreferenceClickListener().onPreferenceClick(manualSync);
        waitForStartedActivity(ApplicationLoaderActivity.class);
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(application));
        assertEquals(SynchronizerIntentFactory.buildFullSync(application).getAction(), nextStartedService(UserDataService.class).getAction());

        // A second click finds revision 2 already applied, so it only shows the no-updates toast.
        manualSync.getOnPreferenceClickListener().onPreferenceClick(manualSync);
        waitForToast();
        assertEquals(application.getString(R.string.force_update_no_updates), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOldShowIsWipedAtStartAndTheLoaderInstallsAndUpdatesAgain() throws Exception {
        DatabaseService.createShowLocalizedDatabase(application);
        // show_end is set to a past timestamp to make the show old; closing the database lets
        // onCreate open it afresh.
        DataProviderFactory.getShowDatabase(application).getWritableDatabase()
                .execSQL("UPDATE edition_config SET value = ? WHERE name = 'show_end'", new Object[] {"2020-01-01 18:00:00"});
        DataProviderFactory.getShowDatabase(application).close();
        // A stray file in the release folder proves the start-up wipe removes more than the files
        // the loader installed.
        File note = released("note.txt");
        note.getParentFile().mkdirs();
        note.createNewFile();

        // Running onCreate again checks the show end, wipes the released files and the database,
        // and flags the assets for reinstalling.
        application.onCreate();
        assertFalse(note.exists());
        assertFalse(DatabaseService.databaseIsLoaded(application));
        assertTrue(ATouchApplication.needToUpdateLocalFilesFromAssets());

        // setup() reinstalls the assets; onAnimationRepeat then moves the loader on to update and
        // restart, which leaves revision 2 and clears the assets flag.
        ActivityController<ApplicationLoaderActivity> loader = Robolectric.buildActivity(ApplicationLoaderActivity.class).setup();
        assertEquals(asset("config.xml"), release("config.xml"));
        loader.get().onAnimationRepeat();
        waitForStartedActivity(ApplicationLoaderActivity.class);
        assertEquals(2, DatabaseService.resolveLastDatabaseRevision(application));
        assertFalse(ATouchApplication.needToUpdateLocalFilesFromAssets());
    }

    private void applicationLoaded() throws Exception {
        DatabaseService.createShowLocalizedDatabase(application);
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
    }

    /**
     * @return the last activity the navigation started
     */
    private Intent navigate(String pageId) {
        // The broadcast is handled on the main looper, so idling it runs the navigation; every
        // started activity is then drained and the last one kept, or null if none was started.
        application.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(application, pageId));
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent started = shadowOf(application).getNextStartedActivity(); started != null;
                started = shadowOf(application).getNextStartedActivity()) {
            last = started;
        }
        return last;
    }

    /**
     * onHandleIntent is called on the test thread, so the download has finished when this returns.
     */
    private void download() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onHandleIntent(DownloadServiceIntentBuilder.buildStartDownloadIntent(application));
    }

    /**
     * @return the next service started of that class (named, or found by its intent filter),
     *         skipping the others
     */
    private Intent nextStartedService(Class<?> type) {
        for (Intent started = shadowOf(application).getNextStartedService(); started != null;
                started = shadowOf(application).getNextStartedService()) {
            // resolveService covers both explicit intents and intents matched by a filter;
            // services of other classes are consumed and lost, so consecutive calls see only what
            // earlier calls skipped.
            ResolveInfo service = application.getPackageManager().resolveService(started, 0);
            if (service != null && type.getName().equals(service.serviceInfo.name)) {
                return started;
            }
        }
        return null;
    }

    /**
     * Up to 300 rounds, sleeping 20 ms only when nothing was started; activities of other classes
     * are discarded without sleeping.
     */
    private void waitForStartedActivity(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(application).getNextStartedActivity();
            if (started != null && type.getName().equals(started.getComponent().getClassName())) {
                return;
            }
            if (started == null) {
                Thread.sleep(20);
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " started");
    }

    /**
     * At most 200 rounds of 20 ms, about 4 s; returns silently if no toast appears, leaving the
     * caller's assertion to fail.
     */
    private void waitForToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Same 200 × 20 ms bound; the final assertion fails if the activity never finished.
     */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Resolves a name to its location among the released files, as given by FileUtils.
     */
    private File released(String name) {
        return new File(FileUtils.getReleasedFilePath(application, name));
    }

    /**
     * Reads the whole released file as UTF-8; a missing file makes it throw.
     */
    private String release(String name) throws Exception {
        return new String(Files.readAllBytes(released(name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads from the source tree relative to the working directory, so the tests must run from the
     * module root.
     */
    private static String asset(String name) throws Exception {
        return new String(Files.readAllBytes(new File("src/main/assets", name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the en_US revision 2 files the update server serves.
     */
    private static String server(String name) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/update/en_US/2/files", name).toPath()), StandardCharsets.UTF_8);
    }
}
