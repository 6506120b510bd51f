package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of the floor plan shown (services, points of interest): their shapes are made
 * when a floor plan loads and laid on the map on each redraw.
 */
public class MapMarkerComponent {

    private final MarkerShapeFactory markerShapeFactory;
    private final List<Shape> markerShapes = new ArrayList<>();

    public MapMarkerComponent(MarkerShapeFactory markerShapeFactory) {
        this.markerShapeFactory = markerShapeFactory;
    }

    /**
     * Replaces the marker shapes with those of the floor plan.
     */
    public void loadMarkersShapes(String floorplanID) {
        for (Shape shape : markerShapes) {
            shape.clear();
        }
        markerShapes.clear();
        markerShapes.addAll(markerShapeFactory.newMarkerShapes(floorplanID));
    }

    /**
     * Lays the marker shapes on the map again, above the shapes drawn before.
     */
    public void drawMarkersShapes() {
        for (Shape shape : markerShapes) {
            shape.clear();
            shape.draw();
        }
    }

    public int getMarkerCount() {
        return markerShapes.size();
    }
}
