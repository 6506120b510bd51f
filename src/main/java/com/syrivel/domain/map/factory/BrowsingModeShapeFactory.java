package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import java.util.List;

/**
 * Makes the shapes of the browsing mode.
 */
public interface BrowsingModeShapeFactory {

    /**
     * A shape that draws nothing.
     */
    Shape newNullShape();

    DynamicShape newNullDynamicShape();

    /**
     * The route parts of one floorplan; withEndMarker draws a marker at the route's end.
     */
    Shape newWayFindingShape(List<FloorplanPath> paths, boolean withEndMarker);

    DynamicShape newSharedLocationShape(SharedLocation sharedLocation);

    Shape newSearchLocationShape(MapPosition position);
}
