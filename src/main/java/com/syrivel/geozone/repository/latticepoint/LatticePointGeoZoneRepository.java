/*
 * Answers geozone area searches from a floorplan's route lattice. For a known floorplan it walks
 * the lattice's geozones, looks up each one's lattice point and keeps the geozone when that point
 * lies within range of the asked position, in the lattice's order.
 */
package com.syrivel.geozone.repository.latticepoint;

import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.geozone.repository.GeoZoneCollection;
import com.syrivel.geozone.repository.GeoZoneRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds geozones by the lattice point of each, on the floorplan's route lattice.
 */
class LatticePointGeoZoneRepository implements GeoZoneRepository {

    private final FloorplanProvider floorplanProvider;

    LatticePointGeoZoneRepository(FloorplanProvider floorplanProvider) {
        this.floorplanProvider = floorplanProvider;
    }

    @Override
    public GeoZoneCollection findAllInArea(long range, float x, float y, String floorplanID) {
        List<String> found = new ArrayList<>();
        // An unknown floorplan ID yields an empty collection, not an error.
        if (floorplanProvider.getFloorplanIDs().contains(floorplanID)) {
            LatticePointNodeProvider lattice = floorplanProvider.getLatticePointProvider(floorplanID);
            for (String geozone : lattice.getGeozoneForeignIDs()) {
                short oid = lattice.getGeozonePointOID(geozone);
                // The test is inclusive, so with range 5 a point exactly 5 units away is kept;
                // range is a long, so fractional ranges cannot be asked.
                if (AStarUtil.resolveDistanceBetweenPoints(x, y, lattice.getNodeX(oid), lattice.getNodeY(oid)) <= range) {
                    found.add(geozone);
                }
            }
        }
        return new GeoZoneCollection(found);
    }
}
