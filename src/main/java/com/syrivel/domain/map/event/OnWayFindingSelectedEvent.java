/*
 * Carries the two ends of a route to compute to a WayFindingSelectedListener. Start, destination,
 * shared location and saved-state flag are fixed at construction and passed in the same order to
 * onWayFindingSelected on each sendTo.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;

/**
 * Delivered to WayFindingSelectedListener.onWayFindingSelected.
 */
public class OnWayFindingSelectedEvent implements Event<WayFindingSelectedListener> {

    private final MapPosition start;
    private final MapPosition destination;
    private final SharedLocation sharedLocation;
    private final boolean isSavedState;

    /**
     * start and destination share one type, so swapping them compiles but asks for the reverse
     * route.
     */
    public OnWayFindingSelectedEvent(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState) {
        this.start = start;
        this.destination = destination;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(WayFindingSelectedListener listener) {
        listener.onWayFindingSelected(start, destination, sharedLocation, isSavedState);
    }
}
