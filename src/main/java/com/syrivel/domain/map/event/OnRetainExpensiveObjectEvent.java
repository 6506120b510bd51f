/*
 * Holds one IObjectBundle and hands it to each listener's onExpensiveObjectSaved, so every
 * listener gets the same bundle; OnExpensiveObjectRestoredEvent is the counterpart for
 * onExpensiveObjectRestored.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IObjectBundle;

/**
 * Delivered to SaveRestoreStateListener.onExpensiveObjectSaved.
 */
public class OnRetainExpensiveObjectEvent implements Event<SaveRestoreStateListener> {

    private final IObjectBundle objectBundle;

    public OnRetainExpensiveObjectEvent(IObjectBundle objectBundle) {
        this.objectBundle = objectBundle;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectSaved(objectBundle);
    }
}
