/*
 * Extends Otto's Bus so that a failing registration is logged under a fixed tag instead of thrown,
 * while unregistration behaves exactly as in Bus.
 */
package com.syrivel.infrastructure.android.event;

import android.util.Log;

import com.squareup.otto.Bus;

public class BaseEventBus extends Bus {

    private static final String EVENT_REGISTER_ERROR = "Event_register_Error";

    public BaseEventBus(String identifier) {
        super(identifier);
    }

    @Override
    public void register(Object object) {
        try {
            super.register(object);
        } catch (Exception e) {
            Log.e(EVENT_REGISTER_ERROR, "Register Event: " + object);
        }
    }

    @Override
    public void unregister(Object object) {
        super.unregister(object);
    }
}
