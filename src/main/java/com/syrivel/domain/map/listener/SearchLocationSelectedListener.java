/*
 * Receives a searched position with its shared location and a saved-state flag, and is told
 * through onSearchLocationCleared when that search ends.
 */
package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the searched location and its clearing.
 */
public interface SearchLocationSelectedListener extends EventListener {

    void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState);

    void onSearchLocationCleared();
}
