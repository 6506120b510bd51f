/*
 * Carries one user position to a UserPositionChangedEventListener. The position is fixed at
 * construction and handed unchanged to onUserPositionChanged on every sendTo, so one event can
 * reach several listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;

/**
 * Delivered to UserPositionChangedEventListener.onUserPositionChanged.
 */
public class OnUserPositionChangedEvent implements Event<UserPositionChangedEventListener> {

    private final GeolocationPosition position;

    public OnUserPositionChangedEvent(GeolocationPosition position) {
        this.position = position;
    }

    @Override
    public void sendTo(UserPositionChangedEventListener listener) {
        listener.onUserPositionChanged(position);
    }
}
