package com.syrivel.atouch.infrastructure.android.timer;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;

/**
 * Makes interval timers.
 */
public final class TimerFactory {

    /**
     * The preference file of the timers.
     */
    private static final String PREFERENCES_NAME = "interval_timers";

    private TimerFactory() {
    }

    /**
     * @return a timer of the given interval whose start is kept in the preferences under the key
     */
    public static IntervalTimer createSharedPrefTimer(Context context, String key, long intervalInMilliseconds) {
        return new SharedPreferencesIntervalTimer(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE), key, intervalInMilliseconds);
    }
}
