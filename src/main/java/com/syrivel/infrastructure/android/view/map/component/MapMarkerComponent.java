package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.Shape;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The markers of the floor plan shown (services, points of interest): their shapes are made
 * when a floor plan loads and laid on the map on each redraw. A factory that cannot read markers
 * gives none.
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
        if (markerShapeFactory instanceof MarkerProvider) {
            Map<MapPosition, Marker> markers = ((MarkerProvider) markerShapeFactory).getMarkers(floorplanID);
            for (Map.Entry<MapPosition, Marker> marker : markers.entrySet()) {
                if (marker.getKey().isInFloorplan(floorplanID)) {
                    markerShapes.add(markerShapeFactory.newMarkerShape(marker.getKey(), marker.getValue()));
                }
            }
        }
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
