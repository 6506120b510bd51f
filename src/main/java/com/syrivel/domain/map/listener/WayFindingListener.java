/*
 * Receives a route through onWayFindingCreated, sent by both OnWayFindingCreatedEvent and
 * OnWayFindingRestoredEvent, the latter always with isSavedState true; onWayFindingCleared ends
 * it.
 */
package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.common.event.EventListener;

/**
 * Receives a computed route and its clearing.
 */
public interface WayFindingListener extends EventListener {

    void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState);

    void onWayFindingCleared();
}
