package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told when the positioning lost the user, with the last known position.
 */
public interface UserPositionLostEventListener extends EventListener {

    void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState);
}
