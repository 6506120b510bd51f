package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the map changes between browsing and route mode.
 */
public interface ModeChangedListener extends EventListener {

    void onChangedToBrowsingMode();

    void onChangedToRouteMode();
}
