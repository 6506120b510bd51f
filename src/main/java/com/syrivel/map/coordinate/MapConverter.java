package com.syrivel.map.coordinate;

import android.content.Context;

/**
 * Converts between the map's coordinates and the coordinates of the geometries in the show
 * database. Map coordinates are the database's scaled by {@link #DATABASE_TO_MAP_RATIO} on every
 * floorplan (as the marker positions are).
 */
public class MapConverter {

    public static final float DATABASE_TO_MAP_RATIO = 2.1512f;

    public MapConverter(Context context) {
    }

    public MapConvertionRatio resolvePListToDatabaseConversionRatio(String floorplanID) {
        return new MapConvertionRatio(1 / DATABASE_TO_MAP_RATIO, 1 / DATABASE_TO_MAP_RATIO);
    }
}
