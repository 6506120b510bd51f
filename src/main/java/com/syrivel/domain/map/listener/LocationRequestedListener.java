package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the user asks for their position.
 */
public interface LocationRequestedListener extends EventListener {

    void onRequestLocation();
}
