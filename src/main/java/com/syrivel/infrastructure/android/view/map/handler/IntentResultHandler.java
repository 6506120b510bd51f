package com.syrivel.infrastructure.android.view.map.handler;

import com.syrivel.common.event.EventBus;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

/**
 * What the map does with the result of a screen it started, once it is back on screen.
 */
public interface IntentResultHandler {

    /**
     * The handler of a result the map does not act on.
     */
    IntentResultHandler NULL = new IntentResultHandler() {
        @Override
        public void handle(EventBus eventBus, ViewEventFactory eventFactory) {
            // no result to act on
        }
    };

    void handle(EventBus eventBus, ViewEventFactory eventFactory);
}
