package com.syrivel.domain.map.factory;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.shape.Shape;

/**
 * Makes the shapes of the route mode.
 */
public interface RouteShapeFactory {

    Shape newNullShape();

    Shape createUserLocationShape(GeolocationPosition position);

    /**
     * A mark on a booth of the route: current marks the booth the route is at.
     */
    Shape createRouteBoothShape(VisitableBooth booth, int index, boolean current);
}
