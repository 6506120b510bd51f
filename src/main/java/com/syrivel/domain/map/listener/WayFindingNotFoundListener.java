package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when no route joins the two selected ends.
 */
public interface WayFindingNotFoundListener extends EventListener {

    void onWayFindingNotFound();
}
