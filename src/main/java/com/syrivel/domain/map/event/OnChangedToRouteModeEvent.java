/*
 * A data-free event: sendTo calls onChangedToRouteMode on the listener passed in, and the instance
 * may be reused for many listeners.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.ModeChangedListener;

/**
 * Delivered to ModeChangedListener.onChangedToRouteMode.
 */
public class OnChangedToRouteModeEvent implements Event<ModeChangedListener> {

    @Override
    public void sendTo(ModeChangedListener listener) {
        listener.onChangedToRouteMode();
    }
}
