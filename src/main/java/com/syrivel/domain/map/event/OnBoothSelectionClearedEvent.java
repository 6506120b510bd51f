/*
 * An event with no data: sendTo calls onSearchLocationCleared on each listener it is handed, so
 * one instance can be sent to many listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * Delivered to SearchLocationSelectedListener.onSearchLocationCleared.
 */
public class OnBoothSelectionClearedEvent implements Event<SearchLocationSelectedListener> {

    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationCleared();
    }
}
