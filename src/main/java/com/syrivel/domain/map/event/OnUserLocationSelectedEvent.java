/*
 * Carries a GeolocationPosition with the shouldLoadFloor and isSavedState flags, fixed at
 * construction, and passes all three unchanged to each listener's onUserLocationSelected.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;

/**
 * Delivered to UserLocationSelectedListener.onUserLocationSelected.
 */
public class OnUserLocationSelectedEvent implements Event<UserLocationSelectedListener> {

    private final GeolocationPosition position;
    private final boolean shouldLoadFloor;
    private final boolean isSavedState;

    /**
     * Nothing is checked or copied: a null position reaches listeners as it is, with both flags as
     * given.
     */
    public OnUserLocationSelectedEvent(GeolocationPosition position, boolean shouldLoadFloor, boolean isSavedState) {
        this.position = position;
        this.shouldLoadFloor = shouldLoadFloor;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(UserLocationSelectedListener listener) {
        listener.onUserLocationSelected(position, shouldLoadFloor, isSavedState);
    }
}
