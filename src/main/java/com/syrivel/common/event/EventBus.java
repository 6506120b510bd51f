package com.syrivel.common.event;

/**
 * The map bus: listeners register per event class, and a pushed event reaches the listeners
 * registered for its exact class.
 */
public interface EventBus {

    /**
     * Lets the listener register itself (it calls listenTo with this bus).
     *
     * @return this bus, so plug calls can be chained
     */
    EventBus plug(EventListener listener);

    void register(Class<? extends Event> eventType, EventListener listener);

    void push(Event event);
}
