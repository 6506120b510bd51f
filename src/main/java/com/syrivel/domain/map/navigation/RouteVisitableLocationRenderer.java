package com.syrivel.domain.map.navigation;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the booths of the route that lie on the floorplan of the current stop, the current one
 * apart; the marks of the previous stop are removed first.
 */
public class RouteVisitableLocationRenderer implements VisitableLocationRenderer {

    private final RouteShapeFactory shapeFactory;
    private final List<Shape> shapes = new ArrayList<>();

    public RouteVisitableLocationRenderer(RouteShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    @Override
    public void renderBooth(VisitableBooth booth, int index, Route route) {
        for (Shape shape : shapes) {
            shape.clear();
        }
        shapes.clear();
        List<VisitableBooth> stops = route.getStops();
        for (int i = 0; i < stops.size(); i++) {
            VisitableBooth stop = stops.get(i);
            if (stop.getFloorplanName().equals(booth.getFloorplanName())) {
                Shape shape = shapeFactory.createRouteBoothShape(stop, i, i == index);
                shape.draw();
                shapes.add(shape);
            }
        }
    }
}
