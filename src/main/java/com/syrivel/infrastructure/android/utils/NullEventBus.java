package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

/**
 * A bus that keeps no listener and drops every event. It stands in until a real bus is given.
 */
public class NullEventBus implements EventBus {

    @Override
    public EventBus plug(EventListener listener) {
        return this;
    }

    @Override
    public void register(Class<? extends Event> eventType, EventListener listener) {
    }

    @Override
    public void push(Event event) {
    }
}
