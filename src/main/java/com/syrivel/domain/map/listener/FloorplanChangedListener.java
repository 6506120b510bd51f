package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when another floorplan is shown.
 */
public interface FloorplanChangedListener extends EventListener {

    void onFloorplanChanged(String newFloorplanName);
}
