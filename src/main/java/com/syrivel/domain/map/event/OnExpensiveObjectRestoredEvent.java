/*
 * Holds one IObjectBundle and hands that same bundle to each listener's onExpensiveObjectRestored,
 * so every listener receiving the event reads from one shared bundle.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * Delivered to SaveRestoreStateListener.onExpensiveObjectRestored.
 */
public class OnExpensiveObjectRestoredEvent implements Event<SaveRestoreStateListener> {

    private final IObjectBundle objectBundle;

    public OnExpensiveObjectRestoredEvent(IObjectBundle objectBundle) {
        this.objectBundle = objectBundle;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectRestored(objectBundle);
    }
}
