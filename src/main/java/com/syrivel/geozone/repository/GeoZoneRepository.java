package com.syrivel.geozone.repository;

/**
 * Finds geozones by place.
 */
public interface GeoZoneRepository {

    /**
     * @return the geozones whose lattice point lies within range of (x, y) on the floorplan
     */
    GeoZoneCollection findAllInArea(long range, float x, float y, String floorplanID);
}
