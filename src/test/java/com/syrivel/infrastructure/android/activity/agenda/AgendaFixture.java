/*
 * Shared setup and steps for the agenda tests. start() builds the sample show database, marks the
 * user signed in and the application loaded, and empties the statistic list. The other helpers
 * open screens from broadcasts or intents, click views, parse test dates and read one day's
 * appointments. Every helper that can post work idles the main looper afterwards, so a test sees
 * the effects at once. Statistics land in the static STATS list through Stats, and tests read that
 * list with assertSent.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The sample show with a signed-in visitor, and the steps the agenda tests share. Statistics
 * reach {@link Stats} (registered in the test plugin registry).
 */
public final class AgendaFixture {

    /**
     * Static, so it outlives a single test; start() clears it so each test sees only the
     * statistics it caused.
     */
    public static final List<String> STATS = new ArrayList<String>();

    /**
     * Each statistic records its event type name and its parameters when send() is called. For
     * example, ADD_APPOINTMENT with the parameters other and null becomes "ADD_APPOINTMENT [other,
     * null]".
     */
    public static class Stats implements StatisticsFactory {
        @Override
        public Statistic createStatistic(Context context, final EventStatType eventType, String eventFrom,
                final String... parameters) {
            return new Statistic() {
                @Override
                public void send() {
                    STATS.add(eventType.name() + " " + Arrays.toString(parameters));
                }
            };
        }
    }

    private AgendaFixture() {
    }

    /**
     * Every agenda test calls this first. The cast fails if the Robolectric application is not an
     * ATouchApplication.
     */
    public static ATouchApplication start() throws Exception {
        ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(application);
        // commit() writes synchronously, so the signed-in flag is in place before any screen reads
        // it.
        application.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
        STATS.clear();
        return application;
    }

    /**
     * Sends the broadcast and builds the screen it starts, which must be of the given class.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent broadcast) {
        // nextStarted idles the main looper before reading, so the receiver has run by the time
        // the started intent is taken.
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        return build(screen, nextStarted(screen));
    }

    /**
     * Reading the intent consumes it from the application's started-activity queue. A null pointer
     * error results if nothing was started, and an assertion failure if another class was.
     */
    public static Intent nextStarted(Class<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * setup() drives the activity through create, start and resume until it is visible; the idle
     * then lets posted work finish before views are inspected.
     */
    public static <T extends Activity> T build(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A view id the activity lacks ends in a null pointer error.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The statistic was sent (opened pages send theirs too, before and after it).
     */
    public static void assertSent(String statistic) {
        // STATS is passed as the failure message, so a failure lists every statistic that was
        // actually sent.
        assertTrue(STATS.toString(), STATS.contains(statistic));
    }

    /**
     * Expects the same form as the test strings, a date followed by a time with seconds.
     */
    public static Date at(String sqlDate) throws Exception {
        return SimpleDateFormatCache.getSQLDateFormat().parse(sqlDate);
    }

    /**
     * Reads the day that starts at midnight of the given date, always passing true as the
     * provider's last argument.
     */
    public static List<Appointment> appointmentsOn(String day) throws Exception {
        return AgendaDataProvider.getAppointmentsForDay(RuntimeEnvironment.getApplication(), at(day + " 00:00:00"), true);
    }
}
