/*
 * A data-free event whose sendTo calls onRequestPrevious on the given listener; one instance
 * serves any number of listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.NavigationRequestListener;

/**
 * Delivered to NavigationRequestListener.onRequestPrevious.
 */
public class OnRequestPrevious implements Event<NavigationRequestListener> {

    @Override
    public void sendTo(NavigationRequestListener listener) {
        listener.onRequestPrevious();
    }
}
