/*
 * Receives the picked position with shouldLoadFloor and isSavedState, the same arguments
 * OnUserPositionLostEvent passes for a lost position.
 */
package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the position the user picked.
 */
public interface UserLocationSelectedListener extends EventListener {

    void onUserLocationSelected(GeolocationPosition position, boolean shouldLoadFloor, boolean isSavedState);
}
