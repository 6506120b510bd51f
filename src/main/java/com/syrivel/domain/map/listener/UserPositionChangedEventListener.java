package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives each new position of the user.
 */
public interface UserPositionChangedEventListener extends EventListener {

    void onUserPositionChanged(GeolocationPosition position);
}
