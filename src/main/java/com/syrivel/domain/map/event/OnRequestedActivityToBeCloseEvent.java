/*
 * A data-free event whose sendTo calls onRequestedToClose on the given listener; one instance
 * serves any number of listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RequestedToCloseListener;

/**
 * Delivered to RequestedToCloseListener.onRequestedToClose.
 */
public class OnRequestedActivityToBeCloseEvent implements Event<RequestedToCloseListener> {

    @Override
    public void sendTo(RequestedToCloseListener listener) {
        listener.onRequestedToClose();
    }
}
