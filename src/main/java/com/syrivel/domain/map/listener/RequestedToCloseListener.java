package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the map asks to be closed.
 */
public interface RequestedToCloseListener extends EventListener {

    void onRequestedToClose();
}
