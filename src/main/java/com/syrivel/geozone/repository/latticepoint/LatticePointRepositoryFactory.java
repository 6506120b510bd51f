/*
 * Builds the package-private lattice geozone repository over a floorplan provider made from the
 * given Android context.
 */
package com.syrivel.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.geozone.repository.GeoZoneRepository;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * Makes the geozone repository over the show's route lattices.
 */
public class LatticePointRepositoryFactory {

    public GeoZoneRepository newLatticePointRepository(Context context) {
        return new LatticePointGeoZoneRepository(new AndroidFloorplanProvider(context));
    }
}
