/*
 * Carries the loss of the user's position to a UserPositionLostEventListener. The last known
 * position and both flags are fixed at construction and passed, in the same order, to
 * onUserPositionLost on each sendTo.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;

/**
 * Delivered to UserPositionLostEventListener.onUserPositionLost.
 */
public class OnUserPositionLostEvent implements Event<UserPositionLostEventListener> {

    private final GeolocationPosition lastKnownLocation;
    private final boolean shouldLoadFloor;
    private final boolean isSavedState;

    /**
     * Arguments follow the listener's parameter order; swapping the two booleans still compiles,
     * so callers must keep the order.
     */
    public OnUserPositionLostEvent(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState) {
        this.lastKnownLocation = lastKnownLocation;
        this.shouldLoadFloor = shouldLoadFloor;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(UserPositionLostEventListener listener) {
        listener.onUserPositionLost(lastKnownLocation, shouldLoadFloor, isSavedState);
    }
}
