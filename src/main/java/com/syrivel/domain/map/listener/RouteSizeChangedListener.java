package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told how many booths the smart route holds.
 */
public interface RouteSizeChangedListener extends EventListener {

    void onRouteSizeChanged(int routeSize);
}
