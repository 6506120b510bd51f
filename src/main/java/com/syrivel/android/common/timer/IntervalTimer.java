package com.syrivel.android.common.timer;

/**
 * Tells whether an interval went by since the timer was last restarted.
 */
public interface IntervalTimer {

    /**
     * @return true when the interval went by since the last restart, or when the timer was never
     *         started (or purged since)
     */
    boolean isElapsed();

    /**
     * Starts the interval again from now.
     */
    void restart();

    /**
     * Forgets the last start, so that the timer reads as elapsed.
     */
    void purge();
}
