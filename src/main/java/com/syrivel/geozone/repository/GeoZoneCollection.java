package com.syrivel.geozone.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Geozones found by a repository, by foreign ID.
 */
public class GeoZoneCollection {

    private final List<String> foreignIds;

    public GeoZoneCollection(List<String> foreignIds) {
        this.foreignIds = new ArrayList<>(foreignIds);
    }

    public String[] getForeignIds() {
        return foreignIds.toArray(new String[0]);
    }
}
