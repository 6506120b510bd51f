/*
 * Carries a computed route to a WayFindingListener. The path collection, the shared location and
 * the saved-state flag are fixed at construction and passed unchanged to onWayFindingCreated on
 * every sendTo.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;

/**
 * Delivered to WayFindingListener.onWayFindingCreated.
 */
public class OnWayFindingCreatedEvent implements Event<WayFindingListener> {

    private final PathCollection path;
    private final SharedLocation sharedLocation;
    /**
     * Taken from the caller here, while OnWayFindingRestoredEvent sends the same callback with
     * true.
     */
    private final boolean isSavedState;

    public OnWayFindingCreatedEvent(PathCollection path, SharedLocation sharedLocation, boolean isSavedState) {
        this.path = path;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCreated(path, sharedLocation, isSavedState);
    }
}
