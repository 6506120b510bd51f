/*
 * Event without data that calls onPause on each listener it is sent to.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map activity paused.
 */
public class OnPauseEvent implements Event<OnPauseResumeListener> {

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onPause();
    }
}
