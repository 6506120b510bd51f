/*
 * Carries a route size as an int and passes it unchanged to each listener's onRouteSizeChanged; no
 * range is checked, so any value, zero included, reaches listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;

/**
 * Delivered to RouteSizeChangedListener.onRouteSizeChanged.
 */
public class OnRouteSizeChangedEvent implements Event<RouteSizeChangedListener> {

    private final int routeSize;

    public OnRouteSizeChangedEvent(int routeSize) {
        this.routeSize = routeSize;
    }

    @Override
    public void sendTo(RouteSizeChangedListener listener) {
        listener.onRouteSizeChanged(routeSize);
    }
}
