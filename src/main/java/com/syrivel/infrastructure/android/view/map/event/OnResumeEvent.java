/*
 * Event that calls onResume on each listener it is sent to, passing the context it was built with.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map activity resumed.
 */
public class OnResumeEvent implements Event<OnPauseResumeListener> {

    /**
     * Captured at creation; the same context reaches every listener.
     */
    private final Context context;

    public OnResumeEvent(Context context) {
        this.context = context;
    }

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onResume(context);
    }
}
