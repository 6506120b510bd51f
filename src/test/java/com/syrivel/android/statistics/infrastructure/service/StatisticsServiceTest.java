/*
 * Statistics pass through the statistics service into its database and are uploaded in batches to
 * a local StatisticsServer when the push alarm fires. The test handles each intent that started
 * the service by calling onHandleIntent directly, in runService, on one service instance created
 * on first use. push asks for an upload, and stored reads every stored event back through a new
 * database provider. Uploads finish asynchronously, so the checks wait with await on the server's
 * events and the database.
 */
package com.syrivel.android.statistics.infrastructure.service;

import static com.syrivel.android.statistics.StatisticsTestSupport.await;
import static com.syrivel.android.statistics.StatisticsTestSupport.startedStatistics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syrivel.android.statistics.StatisticsTestSupport;
import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.domain.provider.StatisticEventProvider;
import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;
import com.syrivel.android.statistics.infrastructure.provider.DatabseStatisticEventProvider;
import com.syrivel.android.statistics.infrastructure.provider.StatDataProviderFactory;
import com.syrivel.android.statistics.infrastructure.task.SendStatsOpenPageAndOpenSlideEvents;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.stubs.statistics.StatisticsServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Statistics are stored by the statistics service, then uploaded to the statistics server (the
 * stand-in of webservice.properties) when the push alarm fires.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {

    /**
     * Port of the local statistics server started by the tests.
     */
    private static final int SERVER_PORT = 8707;

    private ATouchApplication application;
    private StatisticsService service;
    private StatisticsServer server;

    @Before
    public void setUp() {
        // Without this, the presenter and database created in an earlier test would carry over its
        // stored events and sending state.
        StatisticsTestSupport.newProcess();
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        ATouchApplication.pageHasSlideView = false;
    }

    @After
    public void tearDown() {
        // Frees the port for the next test, including when an assertion failed.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the statistics service on the intents that started it. */
    private void runService() {
        for (Intent intent : startedStatistics(application)) {
            // One instance handles every intent of a test and is created only once an intent
            // arrives.
            if (service == null) {
                service = Robolectric.buildService(StatisticsService.class).create().get();
            }
            // Called directly on the test thread, so the intent is handled before runService
            // returns.
            service.onHandleIntent(intent);
        }
    }

    private void push() {
        // The pushIT extra turns this start into an upload request.
        application.startService(new Intent(application, StatisticsService.class).putExtra("pushIT", true));
        runService();
    }

    private List<StatisticEvent> stored() {
        // A new provider on each call reads the database as it is now.
        return new DatabseStatisticEventProvider(application, StatDataProviderFactory.getStatDatabase(application))
                .getEvents(StatisticEventProvider.ALL_RECORDS);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aPageOpenIsStoredThenUploadedWhenThePushAlarmFires() throws Exception {
        // loading ends before any statistic started the service
        application.setApplicationAsLoaded();
        BaseEventBus bus = new BaseEventBus("test");
        new SendStatsOpenPageAndOpenSlideEvents().registerTo(application, bus);
        bus.post(new OnOpenPageEvent("exhibitors"));
        // The open page started the service; handling that intent stores the event and schedules
        // the first push.
        runService();

        List<StatisticEvent> events = stored();
        assertEquals(1, events.size());
        StatisticEvent event = events.get(0);
        StatisticsPreferences preferences = new StatisticsPreferences(application);
        assertEquals("OPEN_PAGE", event.getAction());
        assertEquals(ATouchApplication.GENERIC_PAGE_ID, event.getActionFrom());
        assertEquals("exhibitors", event.getActionParameter1());
        assertEquals(preferences.getSessionId(), event.getSessionId());
        // Event time as "yyyy-MM-dd HH:mm:ss".
        assertTrue(event.getEventTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // the first push is one second away
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // Elapsed-realtime alarm 1000 ms after the current time on the looper-controlled clock.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());

        server = new StatisticsServer(SERVER_PORT).start();
        // Firing the alarm starts the service again; runService handles that start, which begins
        // the upload.
        alarms().fireAlarm(alarm);
        runService();
        // The upload is asynchronous; it is complete once the server holds the event and the
        // database is empty.
        await(() -> server.getEvents().size() == 1 && stored().isEmpty());

        Map<String, String> uploaded = server.getEvents().get(0);
        assertEquals("OPEN_PAGE", uploaded.get("action"));
        assertEquals("exhibitors", uploaded.get("action_parameter1"));
        assertEquals(ATouchApplication.GENERIC_PAGE_ID, uploaded.get("action_from"));
        // The stored time string is uploaded unchanged as creation_time.
        assertEquals(event.getEventTime(), uploaded.get("creation_time"));
        assertEquals("Android", uploaded.get("device_family"));
        assertEquals(preferences.getDeviceUuid(), uploaded.get("udid"));
        // the next push comes after the configured interval
        assertEquals(SystemClock.elapsedRealtime() + 300000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void failedUploadsKeepTheEventsAndRetryInSmallerBatches() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Builds 25 URLs with b = 0 to 24; the "?", "&" and "+" characters check that each
            // value arrives unaltered.
            StatisticSender.send(application, EventStatType.OPEN_WEB, "web", "http://127.0.0.1/a?b=" + i + "&c=1+1");
        }
        runService();
        assertEquals(25, stored().size());

        // no server: the upload fails and every event stays
        push();
        final Object presenter = ReflectionHelpers.getStaticField(StatisticsService.class, "presenter");
        // Waits on the presenter's sending flag, since a failed upload leaves the database
        // unchanged and gives nothing else to wait for.
        await(() -> ReflectionHelpers.<Boolean>getField(presenter, "isSendingFinished"));
        assertEquals(25, stored().size());

        // the retry sends the 20 oldest events, and only they are erased
        server = new StatisticsServer(SERVER_PORT).start();
        push();
        // One upload takes the 20 oldest events, so 25 - 20 = 5 stay. The last one sent is b=19,
        // and the oldest left is b=20.
        await(() -> stored().size() == 5);
        assertEquals(20, server.getEvents().size());
        assertEquals("http://127.0.0.1/a?b=19&c=1+1", server.getEvents().get(19).get("action_parameter1"));
        assertEquals("http://127.0.0.1/a?b=20&c=1+1", stored().get(0).getActionParameter1());

        push();
        await(() -> stored().isEmpty());
        assertEquals(25, server.getEvents().size());
        // Two uploads reached the server; the attempt made before the server started is not
        // counted.
        assertEquals(2, server.getUploads());
    }
}
