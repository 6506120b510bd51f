/*
 * Checks interval timers from TimerFactory that keep their start time in shared preferences under
 * a key. Two timers made with the same key therefore see each other's restart and purge.
 */
package com.syrivel.atouch.infrastructure.android.timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Interval timers kept in preferences, as the updater and the position statistics use them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerFactoryTest {

    @Test
    public void timersOfOneKeyShareTheirStart() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        IntervalTimer updater = TimerFactory.createSharedPrefTimer(context, "updater", 60000);
        IntervalTimer sameKey = TimerFactory.createSharedPrefTimer(context, "updater", 60000);
        IntervalTimer shortOne = TimerFactory.createSharedPrefTimer(context, "position", 1);

        // Nothing is stored yet under this key, so the timer counts as elapsed before any restart.
        assertTrue(updater.isElapsed());
        updater.restart();
        shortOne.restart();
        // sameKey was never restarted itself, but it reads the start that updater has just stored.
        assertFalse(sameKey.isElapsed());
        // 5 ms is past the 1 ms interval of shortOne but far below the 60000 ms of updater.
        Thread.sleep(5);
        assertTrue(shortOne.isElapsed());
        assertFalse(updater.isElapsed());
        // Purging through sameKey clears the shared start, so updater counts as elapsed again.
        sameKey.purge();
        assertTrue(updater.isElapsed());
    }
}
