/*
 * Checks that StatisticSender passes each event, with its origin page and parameters, to the
 * statistics factories in the plugin registry, and that each statistic it gets back is sent.
 * Recorder turns each send into one line in the shared SENT list, which the test clears first and
 * compares at the end.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Statistic events reach every registered statistics factory (this test registers {@link Recorder}
 * in its plugin registry), and each statistic made is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticSenderTest {

    /**
     * Static because the plugin registry creates the Recorder instances, not the test. The test
     * clears it first so that earlier runs leave nothing in it.
     */
    static final List<String> SENT = new ArrayList<String>();

    public static class Recorder implements StatisticsFactory {
        @Override
        public Statistic createStatistic(Context context, final EventStatType eventType, final String eventFrom,
                final String... parameters) {
            return new Statistic() {
                @Override
                public void send() {
                    // Type, "from", origin, then the parameters in brackets. For example,
                    // OPEN_PAGE, "home", ["agenda"] gives "OPEN_PAGE from home [agenda]", and no
                    // parameters give "[]".
                    SENT.add(eventType.getType() + " from " + eventFrom + " " + Arrays.toString(parameters));
                }
            };
        }
    }

    @Test
    public void eventsAreSentFromTheGivenOrTheCurrentPage() {
        Context context = RuntimeEnvironment.getApplication();
        SENT.clear();

        StatisticSender.send(context, EventStatType.OPEN_PAGE, "home", "agenda");
        // Sets the page that both sendFromCurrentPage calls below use as the origin.
        ATouchApplication.setStatisticCurrentPageId("exhibitors");
        StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, "EXHIBITOR", "42");
        StatisticSender.sendFromCurrentPage(context, EventStatType.FIRST_STARTUP);

        assertEquals(Arrays.asList("OPEN_PAGE from home [agenda]",
                "ADD_TO_SHORTLIST from exhibitors [EXHIBITOR, 42]",
                "FIRST_STARTUP from exhibitors []"), SENT);
    }
}
