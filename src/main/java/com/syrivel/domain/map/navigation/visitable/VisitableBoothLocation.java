/*
 * A route stop stored only as an index into the route's stops; the booth is looked up in the Route
 * passed to visit or draw. The index must lie within that route's stops, or the list lookup throws
 * IndexOutOfBoundsException.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

import java.util.List;

/**
 * A booth stop of the smart route, at the given index of the route's stops.
 */
public class VisitableBoothLocation implements VisitableLocation {

    private static final long serialVersionUID = 1L;

    private final int index;

    public VisitableBoothLocation(int index) {
        this.index = index;
    }

    @Override
    public void visit(RouteView view, Route route) {
        List<VisitableBooth> stops = route.getStops();
        VisitableBooth booth = stops.get(index);
        // The last stop has no next booth: with 3 stops and index 2, 3 < 3 fails and null is
        // passed, which RouteView.setNextBoothLabel accepts.
        VisitableBooth next = index + 1 < stops.size() ? stops.get(index + 1) : null;
        view.switchFloorplan(booth.getFloorplanName());
        view.setNextBoothLabel(booth, next, index);
        view.focusOnBooth(booth.getForeignID(), true);
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
        // The renderer gets the whole route along with the booth and index, so
        // RouteVisitableLocationRenderer can mark every stop on the same floorplan and single out
        // this one.
        renderer.renderBooth(route.getStops().get(index), index, route);
    }

    public int getIndex() {
        return index;
    }
}
