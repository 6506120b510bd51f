package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Moves through the smart route.
 */
public interface NavigationRequestListener extends EventListener {

    void onRequestNext();

    void onRequestPrevious();
}
