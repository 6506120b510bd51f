/*
 * Replays a restored route to a WayFindingListener through the same onWayFindingCreated callback
 * that a new route uses, so listeners need no separate restore method.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;

/**
 * Delivered to WayFindingListener.onWayFindingCreated.
 */
public class OnWayFindingRestoredEvent implements Event<WayFindingListener> {

    private final PathCollection path;
    private final SharedLocation sharedLocation;

    public OnWayFindingRestoredEvent(PathCollection path, SharedLocation sharedLocation) {
        this.path = path;
        this.sharedLocation = sharedLocation;
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        // The flag is always true here, unlike OnWayFindingCreatedEvent, which takes it from its
        // caller.
        listener.onWayFindingCreated(path, sharedLocation, true);
    }
}
