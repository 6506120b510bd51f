/*
 * Drives the statistics listeners through a private BaseEventBus and checks which statistics
 * intents reached the statistics service, using StatisticsTestSupport.sent. That call returns only
 * the intents since its previous call, so each assertion sees just the statistics caused by the
 * steps before it. Time-driven behaviour runs by advancing the main looper clock with idle: the
 * session timeout after the app leaves the foreground, and delivery of the location and tutorial
 * broadcasts. The three tests cover the first launch and session renewal, page and slide views,
 * and geolocation and tutorial events.
 */
package com.syrivel.android.statistics.infrastructure;

import static com.syrivel.android.statistics.StatisticsTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.statistics.StatisticsTestSupport;
import com.syrivel.android.statistics.infrastructure.decorator.geolocation.GeoLocationActivationListener;
import com.syrivel.android.statistics.infrastructure.decorator.geolocation.GeoLocationUserPositionListener;
import com.syrivel.android.statistics.infrastructure.task.InitStatStartupTask;
import com.syrivel.android.statistics.infrastructure.task.SendStatsOpenPageAndOpenSlideEvents;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingApp;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.preferences.Installation;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches, sessions, page views, geolocation and tutorial events, each sending its statistics.
 * The listeners get the activity events on a bus of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticSessionsTest {

    private Application application;
    private BaseEventBus bus;

    /**
     * Static application state outlives a single test in this JVM, so every test starts from the
     * same process-wide and page state.
     */
    @Before
    public void setUp() {
        // Clears the first-launch flag and the service's presenter and database so the
        // first-launch statistics can be sent again in this test.
        StatisticsTestSupport.newProcess();
        application = RuntimeEnvironment.getApplication();
        // The current page id is the origin of most statistics, so it is reset to the generic page
        // that the first open page is sent from.
        ATouchApplication.pageHasSlideView = false;
        ATouchApplication.setStatisticCurrentPageId(ATouchApplication.GENERIC_PAGE_ID);
        // A new bus per test keeps listeners registered by earlier tests from receiving these
        // events.
        bus = new BaseEventBus("test");
        // Drains intents left by earlier tests; the result is discarded.
        sent(application);
    }

    /**
     * Moves the main looper clock forward and runs every task due by then; idle(0) runs only tasks
     * already due, such as queued broadcast receivers.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theFirstLaunchSendsTheDeviceAndStartupTimesAndSessionsRenewAfterTwoSecondsAway() {
        StatisticsPreferences preferences = new StatisticsPreferences(application);
        // Stores the device name, screen size and installation id in the statistics preferences
        // and sends FIRST_STARTUP.
        new InitStatStartupTask().run(application);
        assertEquals(Build.BRAND + " " + Build.DEVICE, preferences.getDeviceName());
        assertTrue(preferences.getDeviceScreenSize().matches("\\d+x\\d+"));
        assertEquals(Installation.id(application), preferences.getDeviceUuid());
        // The brackets print empty, not "null", so both parameter extras are empty strings rather
        // than missing.
        assertEquals(Arrays.asList("FIRST_STARTUP from Application [, ]"), sent(application));

        // Registering already assigns a session id, before any activity event.
        new StatisticSessionObserver().registerTo(application, bus);
        String firstSession = preferences.getSessionId();
        assertEquals(32, firstSession.length());
        bus.post(new OnFinishLoadingApp());
        String timeToInteractive = preferences.getStartupTimeFirstLaunch();
        assertTrue(timeToInteractive.matches("\\d+"));
        // All three statistics carry the same startup time that was stored in the preferences.
        assertEquals(Arrays.asList("FIRST_TIME_TO_INTERACTIVE from Application [" + timeToInteractive + ", ]",
                "FIRST_STARTUP from UDID [" + Installation.id(application) + ", ]",
                "TIME_TO_INTERACTIVE from Application [" + timeToInteractive + ", ]"), sent(application));
        // the first launch statistics go once
        bus.post(new OnFinishLoadingApp());
        // A second finish of loading sends a single statistic; the test checks only the count, not
        // which one.
        assertEquals(1, sent(application).size());

        // coming to the foreground opens a session; one away for two seconds ends it
        bus.post(new OnStartEvent());
        String foregroundSession = preferences.getSessionId();
        assertNotEquals(firstSession, foregroundSession);
        // Trace of the timeout: after idle(1), 1 s away, the session is kept; after the second
        // idle(1), 2 s away, it has been renewed.
        bus.post(new OnStopEvent());
        idle(1);
        assertEquals(foregroundSession, preferences.getSessionId());
        idle(1);
        assertNotEquals(foregroundSession, preferences.getSessionId());

        // back in the foreground after that, the session stays while the user is active
        bus.post(new OnStartEvent());
        String resumedSession = preferences.getSessionId();
        // Three seconds in the foreground do not renew the session, so only time spent in the
        // background counts.
        idle(3);
        assertEquals(resumedSession, preferences.getSessionId());
    }

    @Test
    public void pagesAreSentFromThePreviousPageAndFromTheApplicationAfterABackgroundSpell() {
        // Trace of the expected list: "home" is the first page, so it is sent from Application.
        // The slide "news" is sent from "home". No statistic is expected for "agenda", which opens
        // while pageHasSlideView is true. The stop and start send "news" again from Application.
        new SendStatsOpenPageAndOpenSlideEvents().registerTo(application, bus);
        bus.post(new OnStartEvent());
        bus.post(new OnOpenPageEvent("home"));
        bus.post(new OnOpenSlideEvent("news"));
        ATouchApplication.pageHasSlideView = true;
        bus.post(new OnOpenPageEvent("agenda"));
        bus.post(new OnStopEvent());
        bus.post(new OnStartEvent());

        assertEquals(Arrays.asList("OPEN_PAGE from Application [home, ]", "OPEN_PAGE from home [news, ]",
                "OPEN_PAGE from Application [news, ]"), sent(application));
        // After the restart, the current page id is the last slide, not the later page "agenda".
        assertEquals("news", ATouchApplication.getStatisticCurrentPageId());

        // the slide shown again is skipped, later slides and pages of that activity are sent
        bus.post(new OnOpenSlideEvent("news"));
        bus.post(new OnOpenSlideEvent("events"));
        bus.post(new OnStopEvent());
        bus.post(new OnStartEvent());
        ATouchApplication.pageHasSlideView = false;
        // This page id equals the current one, so no statistic is expected for it; "speakers" then
        // goes from "events".
        bus.post(new OnOpenPageEvent("events"));
        bus.post(new OnOpenPageEvent("speakers"));
        assertEquals(Arrays.asList("OPEN_PAGE from news [events, ]", "OPEN_PAGE from Application [events, ]",
                "OPEN_PAGE from events [speakers, ]"), sent(application));
    }

    @Test
    public void geolocationAndTutorialEventsAreSentFromTheCurrentPage() {
        ATouchApplication.setStatisticCurrentPageId("map");
        SherpaPreferences preferences = SherpaPreferences.open(application);
        // Trace: the first start, with the flag never stored, sends nothing. Setting the flag to
        // true sends ACTIVE once. The repeated start with the flag unchanged sends nothing.
        // Setting it to false sends UNACTIVE.
        new GeoLocationActivationListener().registerTo(application, bus);
        bus.post(new OnStartEvent());
        preferences.storeBoolean("GEOLOCATION_ACTIVATED", true);
        bus.post(new OnStartEvent());
        bus.post(new OnStartEvent());
        preferences.storeBoolean("GEOLOCATION_ACTIVATED", false);
        bus.post(new OnStartEvent());
        assertEquals(Arrays.asList("GEOLOCATION_ACTIVE from map [, ]", "GEOLOCATION_UNACTIVE from map [, ]"),
                sent(application));

        // positions: a first one, a move of 1 m within 30 s, the same place once the 30 s timer ran out,
        // then geolocation off
        preferences.storeBoolean("GEOLOCATION_ACTIVATED", true);
        locate(48.85, 2.35);
        locate(48.85001, 2.35);
        // Purges the shared-preference timer the listener keeps under its class name plus
        // ".timer". The test uses this as the point where the 30 s window has run out.
        TimerFactory.createSharedPrefTimer(application, GeoLocationUserPositionListener.class.getName() + ".timer", 0).purge();
        locate(48.85001, 2.35);
        preferences.storeBoolean("GEOLOCATION_ACTIVATED", false);
        // Geolocation is off here, so this position far from the others sends nothing.
        locate(40.0, 2.0);
        // Altitude, bearing and accuracy come from the extras set in locate; the float bearing 90f
        // prints as 90.0.
        String position = "{latitude: 48.85, longitude: 2.35, altitude: 35.0, bearing: 90.0, accuracy: 5.0}";
        // The first UPDATED entry carries the first position's coordinates, not those of the 1 m
        // move that was just broadcast.
        assertEquals(Arrays.asList("USER_LOCATION_CHANGED from map [" + position + ", ]",
                "USER_LOCATION_UPDATED from map [" + position + ", ]",
                "USER_LOCATION_UPDATED from map [" + position.replace("48.85", "48.85001") + ", ]"),
                sent(application));

        application.sendBroadcast(new Intent("com.syrivel.tutorial.stats.OPEN_HELP").putExtra("tutorialID", "map_help"));
        application.sendBroadcast(new Intent("com.syrivel.tutorial.stats.CLOSE_HELP").putExtra("tutorialID", "map_help")
                .putExtra("pageNumber", 2));
        // Runs the two receivers; the int page number 2 appears as the second parameter.
        idle(0);
        assertEquals(Arrays.asList("STATS_ACTION_OPEN_HELP from map [map_help, ]",
                "STATS_ACTION_CLOSE_HELP from map [map_help, 2]"), sent(application));
    }

    /**
     * Broadcasts a location change with fixed altitude, bearing and accuracy, then runs the
     * receivers at once so the statistic is sent before the next assertion.
     */
    private void locate(double latitude, double longitude) {
        application.sendBroadcast(new Intent("com.syrivel.intent.locationchanged").putExtra("latitude", latitude)
                .putExtra("longitude", longitude).putExtra("altitude", 35.0).putExtra("bearing", 90f)
                .putExtra("accuracy", 5.0));
        idle(0);
    }
}
