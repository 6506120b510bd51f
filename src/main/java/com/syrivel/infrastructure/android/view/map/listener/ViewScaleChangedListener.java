package com.syrivel.infrastructure.android.view.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the map's zoom scale changes.
 */
public interface ViewScaleChangedListener extends EventListener {

    void onViewScaleChanged(float scale);
}
