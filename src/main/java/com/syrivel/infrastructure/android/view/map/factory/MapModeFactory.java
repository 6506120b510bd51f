/*
 * Hands out one MapComponentFactory per map mode; each builds its mode's view builder from the
 * event factory and map service fixed at construction plus the bus passed to the call. Every call
 * to createViewBuilder makes a new builder, so two buses never share one.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.infrastructure.android.view.map.viewbuilder.BrowsingModeViewBuilder;
import com.syrivel.infrastructure.android.view.map.viewbuilder.RouteModeViewBuilder;
import com.syrivel.infrastructure.android.view.map.viewbuilder.ViewBuilder;

/**
 * The two modes of the map: browsing (search, routes between two places) and navigation (the
 * smart route through the favourite booths).
 */
public class MapModeFactory {

    private final MapUIService mapService;
    private final ViewEventFactory eventFactory;

    public MapModeFactory(MapUIService mapService, ViewEventFactory eventFactory) {
        this.mapService = mapService;
        this.eventFactory = eventFactory;
    }

    public MapComponentFactory newBrowsingModeFactory() {
        return new MapComponentFactory() {
            @Override
            public ViewBuilder createViewBuilder(EventBus eventBus) {
                return new BrowsingModeViewBuilder(eventFactory, eventBus, mapService);
            }
        };
    }

    /**
     * The navigation mode is the one that builds the route view builder; the browsing mode builds
     * the browsing one, with the same three arguments.
     */
    public MapComponentFactory newNavigationModeFactory() {
        return new MapComponentFactory() {
            @Override
            public ViewBuilder createViewBuilder(EventBus eventBus) {
                return new RouteModeViewBuilder(eventFactory, eventBus, mapService);
            }
        };
    }
}
