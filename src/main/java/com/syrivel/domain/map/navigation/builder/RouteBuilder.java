package com.syrivel.domain.map.navigation.builder;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.utils.PositionResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the booths to visit into a smart route: from the user's position, always on to the
 * nearest booth not yet in the route, finishing a floorplan before changing floorplan.
 */
public class RouteBuilder {

    private final PositionResolver positionResolver;

    public RouteBuilder(PositionResolver positionResolver) {
        this.positionResolver = positionResolver;
    }

    /**
     * @param userLocationInVisitableBooth whether the user stands in one of the booths; that booth
     *                                     then leads the route and is no stop
     */
    public Route buildRoute(List<VisitableBooth> visitableBooths, MapPosition userPosition, boolean userLocationInVisitableBooth) {
        List<VisitableBooth> left = new ArrayList<>(visitableBooths);
        List<MapPosition> positions = new ArrayList<>();
        for (VisitableBooth booth : left) {
            positions.add(positionResolver.newPositionFromBooth(booth.getForeignID()));
        }

        VisitableBooth userBooth = null;
        if (userLocationInVisitableBooth) {
            String userBoothID = positionResolver.boothForeignIDFromLocation(userPosition);
            for (int i = 0; i < left.size(); i++) {
                if (left.get(i).getForeignID().equals(userBoothID)) {
                    userBooth = left.remove(i);
                    positions.remove(i);
                    break;
                }
            }
        }

        List<VisitableBooth> stops = new ArrayList<>();
        MapPosition from = userPosition;
        while (!left.isEmpty()) {
            int nearest = 0;
            for (int i = 1; i < left.size(); i++) {
                if (isNearer(from, positions.get(i), positions.get(nearest))) {
                    nearest = i;
                }
            }
            stops.add(left.remove(nearest));
            from = positions.remove(nearest);
        }
        return new Route(userBooth, stops);
    }

    /**
     * A position on the floorplan of 'from' is nearer than one elsewhere; a position with no
     * lattice point comes last.
     */
    private static boolean isNearer(MapPosition from, MapPosition candidate, MapPosition best) {
        boolean candidateSameFloor = candidate.isInFloorplan(from.getFloorplanName());
        boolean bestSameFloor = best.isInFloorplan(from.getFloorplanName());
        if (candidateSameFloor != bestSameFloor) {
            return candidateSameFloor;
        }
        boolean candidateKnown = candidate.notEquals(MapPosition.NULL);
        boolean bestKnown = best.notEquals(MapPosition.NULL);
        if (candidateKnown != bestKnown) {
            return candidateKnown;
        }
        return distance(from, candidate) < distance(from, best);
    }

    private static float distance(MapPosition a, MapPosition b) {
        return AStarUtil.resolveDistanceBetweenPoints(a.getX(), a.getY(), b.getX(), b.getY());
    }
}
