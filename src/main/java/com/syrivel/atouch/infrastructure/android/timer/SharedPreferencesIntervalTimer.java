package com.syrivel.atouch.infrastructure.android.timer;

import android.content.SharedPreferences;

import com.syrivel.android.common.timer.IntervalTimer;

/**
 * An interval timer whose start time (wall clock, in milliseconds) is kept in shared preferences
 * under its key, so that it outlives the process and is shared by every timer of that key.
 */
class SharedPreferencesIntervalTimer implements IntervalTimer {

    private final SharedPreferences preferences;

    private final String key;

    private final long intervalInMilliseconds;

    SharedPreferencesIntervalTimer(SharedPreferences preferences, String key, long intervalInMilliseconds) {
        this.preferences = preferences;
        this.key = key;
        this.intervalInMilliseconds = intervalInMilliseconds;
    }

    @Override
    public boolean isElapsed() {
        return !preferences.contains(key)
                || System.currentTimeMillis() - preferences.getLong(key, 0) >= intervalInMilliseconds;
    }

    @Override
    public void restart() {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    @Override
    public void purge() {
        preferences.edit().remove(key).apply();
    }
}
