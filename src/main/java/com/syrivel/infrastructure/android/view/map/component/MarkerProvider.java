package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;

import java.util.Map;

/**
 * Gives the markers of a floor plan by position; implemented by the marker shape factories that
 * can read them.
 */
public interface MarkerProvider {

    Map<MapPosition, Marker> getMarkers(String floorplanID);
}
