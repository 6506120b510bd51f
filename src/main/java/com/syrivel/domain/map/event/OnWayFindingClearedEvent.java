/*
 * Stateless signal that the route was cleared; sendTo calls onWayFindingCleared, so one instance
 * can be sent to any listener.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * Delivered to WayFindingListener.onWayFindingCleared.
 */
public class OnWayFindingClearedEvent implements Event<WayFindingListener> {

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCleared();
    }
}
