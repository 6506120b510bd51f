package com.syrivel.atouch.infrastructure.view.datalist;

/**
 * A list that can be told to wait before it reloads on its next resume, so a change sent in the
 * background is stored before the query runs again.
 */
public interface ApplyDelayOnResume {

    void needDelayOnResume(boolean applyDelay);
}
