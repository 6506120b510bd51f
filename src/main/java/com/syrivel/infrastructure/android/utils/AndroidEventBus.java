package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous map bus: push delivers the event to its listeners before it returns, in the order
 * they registered. A listener registered twice for one event class receives it once.
 */
public class AndroidEventBus implements EventBus {

    private final Map<Class<? extends Event>, List<EventListener>> listeners = new HashMap<>();

    @Override
    public EventBus plug(EventListener listener) {
        listener.listenTo(this);
        return this;
    }

    @Override
    public synchronized void register(Class<? extends Event> eventType, EventListener listener) {
        List<EventListener> registered = listeners.get(eventType);
        if (registered == null) {
            registered = new ArrayList<>();
            listeners.put(eventType, registered);
        }
        if (!registered.contains(listener)) {
            registered.add(listener);
        }
    }

    @Override
    public void push(Event event) {
        dispatch(event);
    }

    /**
     * Delivers the event now. Listeners registered while it is delivered get the next event only.
     */
    @SuppressWarnings("unchecked")
    protected void dispatch(Event event) {
        List<EventListener> receivers;
        synchronized (this) {
            List<EventListener> registered = listeners.get(event.getClass());
            if (registered == null) {
                return;
            }
            receivers = new ArrayList<>(registered);
        }
        for (EventListener listener : receivers) {
            event.sendTo(listener);
        }
    }
}
