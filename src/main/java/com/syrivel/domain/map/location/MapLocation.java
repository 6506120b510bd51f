/*
 * Holds a booth picked as the user's location and writes its three identifiers into an IBundle
 * under the public key constants, so code reading the bundle can fetch them by the same keys.
 */
package com.syrivel.domain.map.location;

import com.syrivel.domain.map.utils.IBundle;

/**
 * A booth picked as the user's location: the booth, its geozone and the exhibitor.
 */
public class MapLocation implements IMapLocation {

    /**
     * Public so readers of the bundle use exactly the keys storeIn writes; each key must stay
     * distinct or one value overwrites another.
     */
    public static final String BOOTH_FOREIGN_ID_KEY = "location.booth.foreign.id";
    public static final String GEOZONE_ID_KEY = "location.geozone.id";
    public static final String EXHIBITOR_FOREIGN_ID_KEY = "location.exhibitor.foreign.id";

    private final String boothForeignID;
    private final String geozoneID;
    private final String exhibitorForeignID;

    /**
     * Private: instances come only from build, which hands them out as IMapLocation.
     */
    private MapLocation(String boothForeignID, String geozoneID, String exhibitorForeignID) {
        this.boothForeignID = boothForeignID;
        this.geozoneID = geozoneID;
        this.exhibitorForeignID = exhibitorForeignID;
    }

    public static IMapLocation build(String boothForeignID, String geozoneID, String exhibitorForeignID) {
        return new MapLocation(boothForeignID, geozoneID, exhibitorForeignID);
    }

    @Override
    public void storeIn(IBundle bundle) {
        // No null check: each identifier goes to putString as given, and every call writes all
        // three keys.
        bundle.putString(BOOTH_FOREIGN_ID_KEY, boothForeignID);
        bundle.putString(GEOZONE_ID_KEY, geozoneID);
        bundle.putString(EXHIBITOR_FOREIGN_ID_KEY, exhibitorForeignID);
    }
}
