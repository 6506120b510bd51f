package com.syrivel.common.event;

/**
 * An event of the map bus. The bus hands it to each listener registered for its class.
 *
 * @param <L> the listener type that receives this event
 */
public interface Event<L> {

    void sendTo(L listener);
}
