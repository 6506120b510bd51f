package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.view.MapView;

/**
 * Makes the marker shapes of a floorplan.
 */
public interface MarkerShapeFactory {

    void setMapView(MapView mapView);

    Shape newMarkerShape(MapPosition position, Marker marker);
}
