package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.EventListener;

/**
 * Receives the two ends of a route to compute.
 */
public interface WayFindingSelectedListener extends EventListener {

    void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState);
}
