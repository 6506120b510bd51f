/*
 * Carries a MapPosition, a SharedLocation and an isSavedState flag, fixed at construction, and
 * passes all three unchanged to each listener's onSearchLocationSelected.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * Delivered to SearchLocationSelectedListener.onSearchLocationSelected.
 */
public class OnSearchLocationSelectedEvent implements Event<SearchLocationSelectedListener> {

    private final MapPosition position;
    private final SharedLocation sharedLocation;
    private final boolean isSavedState;

    /**
     * Nothing is checked or copied: a null shared location or position is passed to listeners as
     * it is.
     */
    public OnSearchLocationSelectedEvent(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
        this.position = position;
        this.sharedLocation = sharedLocation;
        this.isSavedState = isSavedState;
    }

    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationSelected(position, sharedLocation, isSavedState);
    }
}
