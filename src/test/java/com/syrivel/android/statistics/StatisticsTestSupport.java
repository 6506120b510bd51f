package com.syrivel.android.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.statistics.infrastructure.service.StatisticsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

/**
 * Reads the statistics the application sent, as the intents that started the statistics service.
 */
public final class StatisticsTestSupport {

    private StatisticsTestSupport() {
    }

    /**
     * Forgets the process-wide presenter and database of the statistics service and the first
     * launch flag read once per process, as a new process would.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(SherpaPreferences.class, "isFirstLaunch", null);
        ReflectionHelpers.setStaticField(StatisticsService.class, "presenter", null);
        ReflectionHelpers.setStaticField(StatisticsService.class, "dataProvider", null);
    }

    /**
     * @return the intents that started the statistics service since the last call
     */
    public static List<Intent> startedStatistics(Application application) {
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (StatisticsService.class.getName().equals(intent.getComponent().getClassName())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /**
     * @return the statistics sent since the last call, each as "ACTION from ORIGIN [p1, p2]"
     */
    public static List<String> sent(Application application) {
        List<String> sent = new ArrayList<String>();
        for (Intent intent : startedStatistics(application)) {
            sent.add(intent.getStringExtra("stat_action") + " from " + intent.getStringExtra("stat_action_from")
                    + " [" + intent.getStringExtra("stat_action_parameter_1") + ", "
                    + intent.getStringExtra("stat_action_parameter_2") + "]");
        }
        return sent;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
