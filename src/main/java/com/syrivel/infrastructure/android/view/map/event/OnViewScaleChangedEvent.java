/*
 * Event passing a new scale value of the map view to its listener.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ViewScaleChangedListener;

public class OnViewScaleChangedEvent implements Event<ViewScaleChangedListener> {

    /**
     * Fixed at creation and sent unchanged to each listener.
     */
    private final float scale;

    public OnViewScaleChangedEvent(float scale) {
        this.scale = scale;
    }

    @Override
    public void sendTo(ViewScaleChangedListener listener) {
        listener.onViewScaleChanged(scale);
    }
}
