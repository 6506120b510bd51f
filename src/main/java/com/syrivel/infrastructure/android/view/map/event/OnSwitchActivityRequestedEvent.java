/*
 * Event carrying an intent to the listener that switches activities.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;

public class OnSwitchActivityRequestedEvent implements Event<ActivityChangeRequestedListener> {

    /**
     * Passed as is to onSwitchActivityRequested.
     */
    private final Intent intent;

    public OnSwitchActivityRequestedEvent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void sendTo(ActivityChangeRequestedListener listener) {
        listener.onSwitchActivityRequested(intent);
    }
}
