package com.syrivel.infrastructure.android.utils;

import android.view.MotionEvent;

/**
 * Reads touch events.
 */
public final class MotionEventUtils {

    private MotionEventUtils() {
    }

    /**
     * @return the action of the event without its pointer index (ACTION_POINTER_DOWN for a
     *         second finger down, whatever the finger)
     */
    public static int getFilteredEvent(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }
}
