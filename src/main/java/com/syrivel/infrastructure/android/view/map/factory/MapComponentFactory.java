package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.common.event.EventBus;
import com.syrivel.infrastructure.android.view.map.viewbuilder.ViewBuilder;

/**
 * Makes the view builder of one map mode, wired to the mode's bus.
 */
public interface MapComponentFactory {

    ViewBuilder createViewBuilder(EventBus eventBus);
}
