package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

/**
 * The stop of a route without stops: visiting or drawing it does nothing.
 */
public class NullVisitableLocation implements VisitableLocation {

    private static final long serialVersionUID = 1L;

    @Override
    public void visit(RouteView view, Route route) {
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
    }
}
