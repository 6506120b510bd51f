/*
 * Carries a floorplan name and passes it to each listener's onFloorplanChanged through sendTo; the
 * name is stored as given, null included.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.FloorplanChangedListener;

/**
 * Delivered to FloorplanChangedListener.onFloorplanChanged.
 */
public class OnFloorplanChangedEvent implements Event<FloorplanChangedListener> {

    private final String floorplanName;

    public OnFloorplanChangedEvent(String floorplanName) {
        this.floorplanName = floorplanName;
    }

    @Override
    public void sendTo(FloorplanChangedListener listener) {
        listener.onFloorplanChanged(floorplanName);
    }
}
