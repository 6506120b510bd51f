package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the user gave up picking a position.
 */
public interface OnUserPositionSelectionCanceledListener extends EventListener {

    void onUserPositionSelectionCanceled();
}
