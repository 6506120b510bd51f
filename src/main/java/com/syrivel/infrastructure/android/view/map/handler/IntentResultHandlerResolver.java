/*
 * Maps an activity result, its request code and intent, to a handler that pushes a way-finding or
 * a location-selected event on the bus when the map calls handle. Positions and shared-location
 * data are read from the intent when resolve runs, so each handler carries only finished values. A
 * null intent, or one with another request code and no destination id, gives
 * IntentResultHandler.NULL.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

/**
 * Turns the result of the way-finding and location search screens into map events: a route
 * between the two places picked, or the place searched. A route can also come back under the
 * search's request code, when the search screen handed its result over to the way-finding
 * screen. A place given with a sharer's photo is a shared location and is shown with its icon.
 */
public final class IntentResultHandlerResolver {

    /**
     * Kept as a constant because resolve also tests for this key to recognise a route.
     */
    static final String DESTINATION_FOREIGN_ID = "DESTINATION_FOREIGN_ID";

    private IntentResultHandlerResolver() {
    }

    public static IntentResultHandler resolve(int requestCode, Context context, Intent data) {
        IntentResultHandler handler = IntentResultHandler.NULL;
        if (data != null) {
            PositionResolver positionResolver = new MapPositionResolver(context);
            // The route test comes first, so a result under the search's request code that carries
            // a destination id becomes a route, never a search.
            if (requestCode == ResultCodeType.WAY_FINDING_TYPE.ordinal() || data.hasExtra(DESTINATION_FOREIGN_ID)) {
                handler = newWayFindingHandler(positionResolver, data);
            } else if (requestCode == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
                handler = newLocationSearchHandler(positionResolver, data);
            }
        }
        return handler;
    }

    private static IntentResultHandler newWayFindingHandler(PositionResolver positionResolver, Intent data) {
        // Each end is resolved from the geozone id and name the way-finding screen put in the
        // intent.
        final MapPosition start = positionResolver.newPositionFromGeozone(data.getStringExtra("ORIGIN_FOREIGN_ID"), data.getStringExtra("ORIGIN_NAME"));
        final MapPosition destination = positionResolver.newPositionFromGeozone(data.getStringExtra(DESTINATION_FOREIGN_ID), data.getStringExtra("DESTINATION_NAME"));
        // The destination's photo is tried first and the origin's only when the destination has
        // none, so at most one shared location is sent and the destination wins when both have
        // one.
        SharedLocation shared = sharedLocation(destination, data.getStringExtra("DESTINATION_NAME"),
                data.getStringExtra("DESTINATION_SHARED_LOCATION_PHOTO"), data.getStringExtra("DESTINATION_SHARED_PROFILE_URL"));
        if (shared == null) {
            shared = sharedLocation(start, data.getStringExtra("ORIGIN_NAME"),
                    data.getStringExtra("ORIGIN_SHARED_LOCATION_PHOTO"), data.getStringExtra("ORIGIN_SHARED_PROFILE_URL"));
        }
        // A final copy so the anonymous handler below can capture it.
        final SharedLocation sharedLocation = shared;
        return new IntentResultHandler() {
            @Override
            public void handle(EventBus eventBus, ViewEventFactory eventFactory) {
                eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, sharedLocation, false));
            }
        };
    }

    private static IntentResultHandler newLocationSearchHandler(PositionResolver positionResolver, Intent data) {
        String name = data.getStringExtra("GEOZONE_NAME");
        final MapPosition position = positionResolver.newPositionFromGeozone(data.getStringExtra("GEOZONE_FOREIGN_ID"), name);
        final SharedLocation sharedLocation = sharedLocation(position, name, data.getStringExtra("SHARED_LOCATION_PHOTO"), data.getStringExtra("SHARED_PROFILE_URL"));
        return new IntentResultHandler() {
            @Override
            public void handle(EventBus eventBus, ViewEventFactory eventFactory) {
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(position, sharedLocation, false));
            }
        };
    }

    private static SharedLocation sharedLocation(MapPosition position, String name, String photo, String profileURL) {
        // A null or empty photo gives null, so a profile URL alone never makes a shared location.
        return StringUtils.isNotNullAndNotEmpty(photo) ? new SharedLocation(position, name, photo, profileURL) : null;
    }
}
