package com.syrivel.domain.map.route.query;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.utils.PositionResolver;

/**
 * Makes route searches over the floorplans' lattices.
 */
public class PathQueryFactory {

    private final FloorplanProvider floorplanProvider;
    private final PositionResolver positionResolver;

    public PathQueryFactory(FloorplanProvider floorplanProvider, PositionResolver positionResolver) {
        this.floorplanProvider = floorplanProvider;
        this.positionResolver = positionResolver;
    }

    /**
     * An end known only by its geozone (no floorplan) is placed at that geozone's lattice point.
     */
    public PathQuery newQuery(MapPosition start, MapPosition destination) {
        return new PathQuery(floorplanProvider, locate(start), locate(destination));
    }

    private MapPosition locate(MapPosition position) {
        if (position.getFloorplanName().isEmpty() && !position.getForeignID().isEmpty()) {
            return positionResolver.newPositionFromGeozone(position.getForeignID(), position.getPositionName());
        }
        return position;
    }
}
