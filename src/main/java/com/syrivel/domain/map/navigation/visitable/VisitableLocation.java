package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

import java.io.Serializable;

/**
 * A stop of the smart route.
 */
public interface VisitableLocation extends Serializable {

    /**
     * Brings the map to the stop: its floorplan, its labels and focus.
     */
    void visit(RouteView view, Route route);

    void draw(VisitableLocationRenderer renderer, Route route);
}
