package com.syrivel.domain.map.utils;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * Turns booth and geozone foreign IDs into positions on a floorplan's lattice, and map positions
 * back into booth IDs. Each call builds new data and floorplan providers from the stored context,
 * so nothing is cached between calls.
 */
public class MapPositionResolver implements PositionResolver {

    private Context context;

    /**
     * Create a MapPositionResolver that uses a context
     *
     * @param context the context to be used by the resolver
     */
    public MapPositionResolver(Context context) {
        this.context = context;
    }

    /**
     * Get a map position from a Booth foreign id
     *
     * @param boothForeignID the Booth foreign id used to create the position
     * @return a newly created map position
     */
    @Override
    public MapPosition newPositionFromBooth(String boothForeignID) {

        IBoothDataProvider boothDataProvider = new BoothDataProvider(context);
        Booth booth = boothDataProvider.getBoothByForeignID(boothForeignID);

        MapPosition mapPosition;
        // An unknown booth gives a null position instead of null, so callers never get a null
        // return.
        if (booth == null) {
            mapPosition = MapPosition.newNullPosition();
        } else {
            FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
            LatticePointNodeProvider latticePointNodeProvider = floorplanProvider.getLatticePointProvider(booth.getFloorplanName());
            short booth_oid = latticePointNodeProvider.getGeozonePointOID(boothForeignID);

            // A negative OID means the floorplan has no lattice point for this foreign ID, so it
            // also gives a null position.
            if (booth_oid < 0) {
                mapPosition = MapPosition.newNullPosition();
            } else {
                mapPosition = MapPosition.newPosition(latticePointNodeProvider.getNodeX(booth_oid), latticePointNodeProvider.getNodeY(booth_oid),
                        booth.getFloorplanName(), context.getString(R.string.booth, boothForeignID), boothForeignID);
            }
        }

        return mapPosition;
    }

    /**
     * Measured on the lattice of the position's own floorplan, so a position that belongs to
     * another floorplan is checked against the wrong points.
     */
    @Override
    public float distanceFromClosestLatticePoint(MapPosition point) {
        FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        LatticePointNodeProvider latticePointNodeProvider = floorplanProvider.getLatticePointProvider(point.getFloorplanName());

        return latticePointNodeProvider.getClosestPointOIDDistance(point.getX(), point.getY());
    }

    /**
     * Get a map position from Geozone foreign id
     *
     * @param geozoneForeignID the Geozone foreign id used to create the position
     * @return a newly created map position
     */
    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID) {
        // The default owner name uses the booth string format, so the result is labelled like a
        // booth even for a geozone.
        return newPositionFromGeozone(geozoneForeignID, context.getString(R.string.booth, geozoneForeignID));
    }

    /**
     * Get a map position from Geozone foreign id
     *
     * @param geozoneForeignID the Geozone foreign id used to create the position
     * @param geozoneName the Geozone name used as an owner name
     * @return a newly created map position
     */
    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName) {
        MapPosition mapPosition;
        // A name equal to the "my position" button label loads the stored user position, and the
        // foreign ID is ignored. A null name skips this check and goes to the geozone lookup.
        if (geozoneName != null && geozoneName.equals(context.getString(R.string.map_wayfinding_my_position_button))) {
            mapPosition = MapPositionPersistentStorage.loadAsMapPosition(context);
        } else {

            Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, geozoneForeignID);
            if (geozone == null) {
                mapPosition = MapPosition.newNullPosition();
            } else {
                FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
                LatticePointNodeProvider latticePointNodeProvider = floorplanProvider.getLatticePointProvider(geozone.getFloorplanName());
                // The point is looked up with the ID the caller passed, while the resulting
                // position takes its ID from the geozone record.
                short booth_oid = latticePointNodeProvider.getGeozonePointOID(geozoneForeignID);

                if (booth_oid < 0) {
                    mapPosition = MapPosition.newNullPosition();
                } else {
                    mapPosition = MapPosition.newPosition(latticePointNodeProvider.getNodeX(booth_oid), latticePointNodeProvider.getNodeY(booth_oid),
                            geozone.getFloorplanName(), geozoneName, geozone.getForeignID());
                }

            }
        }
        return mapPosition;
    }

    @Override
    public String boothForeignIDFromLocation(MapPosition mapPosition) {
        FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        LatticePointNodeProvider latticePointNodeProvider = floorplanProvider.getLatticePointProvider(mapPosition.getFloorplanName());
        // Snaps the position to the nearest lattice point and returns the booth ID held at that
        // point.
        short closestPointOID = latticePointNodeProvider.getClosestPointOID(mapPosition.getX(), mapPosition.getY());
        return latticePointNodeProvider.getBoothID(closestPointOID);
    }
}
