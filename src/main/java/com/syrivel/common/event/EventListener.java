package com.syrivel.common.event;

/**
 * A component of the map bus. When plugged into a bus it registers itself for the event classes
 * it handles.
 */
public interface EventListener {

    <T extends EventBus> void listenTo(T eventBus);
}
