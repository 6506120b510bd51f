/*
 * Finds the geozones within suggestion range of a position on a floor plan. It passes the range,
 * the coordinates and the floor plan to a lattice point geozone repository.
 */
package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.geozone.repository.GeoZoneCollection;
import com.syrivel.geozone.repository.GeoZoneRepository;
import com.syrivel.geozone.repository.latticepoint.LatticePointRepositoryFactory;

/**
 * Finds the geozones within the suggestion range of a map position.
 */
public class SuggestedGeoZoneRepository {

    private final Context context;
    private final GeoZoneRepository repository;

    public SuggestedGeoZoneRepository(Context context) {
        this.context = context;
        this.repository = new LatticePointRepositoryFactory().newLatticePointRepository(context);
    }

    public GeoZoneCollection findAllGeoZoneIdsInArea(float x, float y, String floorplan) {
        // The range is read again from the resource on every call, so this class keeps no range
        // value.
        return repository.findAllInArea(new RangeResolver().resolve(context), x, y, floorplan);
    }
}
