package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.view.MapView;

import java.util.List;

/**
 * Makes the marker shapes of a floorplan (the markers of the show database).
 */
public interface MarkerShapeFactory {

    void setMapView(MapView mapView);

    /**
     * @return a shape for each marker of the floorplan, not drawn yet
     */
    List<Shape> newMarkerShapes(String floorplanID);
}
