/*
 * Stateless signal that the user asked for their position; sendTo calls onRequestLocation, and one
 * instance suits any number of listeners.
 */
package com.syrivel.domain.map.factory;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.LocationRequestedListener;

/**
 * Delivered to LocationRequestedListener.onRequestLocation.
 */
public class OnLocationRequestedEvent implements Event<LocationRequestedListener> {

    @Override
    public void sendTo(LocationRequestedListener listener) {
        listener.onRequestLocation();
    }
}
