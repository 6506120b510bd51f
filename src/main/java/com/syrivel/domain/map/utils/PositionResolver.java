package com.syrivel.domain.map.utils;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns booth and geozone foreign IDs into map positions, and positions back into booths.
 */
public interface PositionResolver {

    MapPosition newPositionFromBooth(String boothForeignID);

    MapPosition newPositionFromGeozone(String geozoneForeignID);

    MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName);

    /**
     * Distance from the position to the nearest lattice point of its floorplan.
     */
    float distanceFromClosestLatticePoint(MapPosition point);

    /**
     * Foreign ID of the booth at the lattice point nearest the position.
     */
    String boothForeignIDFromLocation(MapPosition mapPosition);
}
