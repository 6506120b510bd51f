package com.syrivel.atouch.infrastructure.map.mapprovider;

import com.syrivel.domain.map.utils.Rect;

/**
 * Gives the area each floorplan covers in map coordinates.
 */
public interface MapAreaSizeProvider {

    Rect getFloorplanRect(String floorplanID);
}
