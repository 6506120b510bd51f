/*
 * Stateless signal that the user gave up picking a position; sendTo only calls
 * onUserPositionSelectionCanceled, so one instance can serve any number of listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;

/**
 * Delivered to OnUserPositionSelectionCanceledListener.onUserPositionSelectionCanceled.
 */
public class OnUserPositionSelectionCanceled implements Event<OnUserPositionSelectionCanceledListener> {

    @Override
    public void sendTo(OnUserPositionSelectionCanceledListener listener) {
        listener.onUserPositionSelectionCanceled();
    }
}
