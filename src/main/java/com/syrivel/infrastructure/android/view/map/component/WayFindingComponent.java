/*
 * Runs the route search when a route is selected and reports the outcome on the bus, where
 * SaveFindingComponent has registered for the created and not-found events. The resolver is built
 * once in the constructor from the floor plan provider and a MapPositionResolver. It is handed out
 * and taken back through the expensive-object bundle events, so a restored instance replaces the
 * one built here.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.resolver.CachedWayFindingPathResolver;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;

/**
 * Finds the route asked for between two places over the floor plans' lattices. A route found is
 * pushed as OnWayFindingCreatedEvent; none found pushes OnWayFindingNotFound and shows the error
 * message. The resolver, which keeps the routes found, is kept across a rotation.
 */
public class WayFindingComponent implements WayFindingSelectedListener, SaveRestoreStateListener {

    /**
     * The same key must be used to put and to read back the resolver.
     */
    public static final String PATH_RESOLVER_SAVED_KEY = "way.finding.path.resolver";

    private final MapNotificationBuilder notificationBuilder;
    private final EventFactory eventFactory;
    private final EventBus eventBus;
    /**
     * Not final: onExpensiveObjectRestored swaps in the resolver kept across the rotation.
     */
    private CachedWayFindingPathResolver pathResolver;

    public WayFindingComponent(Context context, MapUIService mapService, EventFactory eventFactory, EventBus eventBus, MapNotificationBuilder notificationBuilder) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.notificationBuilder = notificationBuilder;
        // A freshly built resolver starts with no routes kept.
        this.pathResolver = new CachedWayFindingPathResolver(new PathQueryFactory(mapService.getFloorplanProvider(), new MapPositionResolver(context)));
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        // Only three events are registered: the route selection and the two expensive-object
        // events.
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);
        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState) {
        // Replayed routes are resolved too; isSavedState is only passed on.
        PathCollection paths = pathResolver.resolve(start, destination);
        // An empty collection means no route: the not-found event is pushed before the error
        // notification is shown.
        if (paths.isEmpty()) {
            eventBus.push(eventFactory.newOnWayFindingNotFound());
            notificationBuilder.createWayFindingNotFoundNotification().show();
        } else {
            // sharedLocation and isSavedState travel with the result, so listeners can tell a
            // replayed route from a new one.
            eventBus.push(eventFactory.newOnWayFindingCreated(paths, sharedLocation, isSavedState));
        }
    }

    /**
     * Only the expensive objects are registered for: the route itself is kept by SaveFindingComponent.
     */
    @Override
    public void onLoad(Context context, IBundle input) {
        // not registered
    }

    @Override
    public void onSave(IBundle output) {
        // not registered
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle objectBundle) {
        // The live resolver is handed over, together with the routes it has kept.
        objectBundle.put(PATH_RESOLVER_SAVED_KEY, pathResolver);
    }

    @Override
    public void onExpensiveObjectRestored(IObjectBundle objectBundle) {
        // Without the key, the resolver built in the constructor stays; the cast expects the key
        // to hold a CachedWayFindingPathResolver.
        if (objectBundle.containKey(PATH_RESOLVER_SAVED_KEY)) {
            pathResolver = (CachedWayFindingPathResolver) objectBundle.get(PATH_RESOLVER_SAVED_KEY);
        }
    }
}
