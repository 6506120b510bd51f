/*
 * Stateless signal that no route joins the selected ends; sendTo calls onWayFindingNotFound with
 * no arguments.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingNotFoundListener;

/**
 * Delivered to WayFindingNotFoundListener.onWayFindingNotFound.
 */
public class OnWayFindingNotFound implements Event<WayFindingNotFoundListener> {

    @Override
    public void sendTo(WayFindingNotFoundListener listener) {
        listener.onWayFindingNotFound();
    }
}
