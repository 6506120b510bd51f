/*
 * Saves and restores one position, with its PositionType, in the application's private preferences
 * file under the GeolocationService coordinate keys. Each save writes all six keys together, so
 * the latest save replaces the position and type of any earlier one. Loads read them back as a
 * MapPosition or GeolocationPosition.
 */
package com.syrivel.domain.map.coordinate;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants.PositionType;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.domain.Constants;

/**
 * Keeps the user's last position, and how it was obtained, in the application preferences.
 */
public class MapPositionPersistentStorage {

    /**
     * Private and empty: the class is used only through its static methods.
     */
    private MapPositionPersistentStorage() {
    }

    /**
     * @return the stored position, or a position on no floorplan (an empty name) when none is stored
     */
    public static GeolocationPosition load(Context context) {
        return new DefaultGeolocationPosition(loadAsMapPosition(context));
    }

    /**
     * Only the floorplan key decides whether a position is stored: without it the NULL position is
     * returned, and with it any missing coordinate reads 0 and any missing name or ID reads empty.
     */
    public static MapPosition loadAsMapPosition(Context context) {
        SharedPreferences preferences = open(context);
        if (!preferences.contains(GeolocationService.GEOLOCATION_COORDINATE_FLOORPLAN)) {
            return MapPosition.newNullPosition();
        }
        return MapPosition.newPosition(preferences.getFloat(GeolocationService.GEOLOCATION_COORDINATE_X, 0),
                preferences.getFloat(GeolocationService.GEOLOCATION_COORDINATE_Y, 0),
                preferences.getString(GeolocationService.GEOLOCATION_COORDINATE_FLOORPLAN, Constants.EMPTY_STRING),
                preferences.getString(GeolocationService.GEOLOCATION_COORDINATE_NAME, Constants.EMPTY_STRING),
                preferences.getString(GeolocationService.GEOLOCATION_COORDINATE_ID, Constants.EMPTY_STRING));
    }

    public static PositionType getType(Context context) {
        String type = open(context).getString(GeolocationService.GEOLOCATION_COORDINATE_POSITION_TYPE, null);
        // Nothing stored gives NONE; the name written by save maps back through valueOf, which
        // throws IllegalArgumentException for a string naming no PositionType.
        return type == null ? PositionType.NONE : PositionType.valueOf(type);
    }

    public static void saveIAmHere(Context context, GeolocationPosition position) {
        save(context, position, PositionType.I_AM_HERE);
    }

    public static void saveGeolocated(Context context, GeolocationPosition position) {
        save(context, position, PositionType.GEOLOCATED);
    }

    public static void saveLastKnown(Context context, GeolocationPosition position) {
        save(context, position, PositionType.LAST_KNOWN);
    }

    private static void save(Context context, GeolocationPosition position, PositionType type) {
        // commit applies all six values as one edit and writes them synchronously before
        // returning.
        open(context).edit()
                .putFloat(GeolocationService.GEOLOCATION_COORDINATE_X, position.getX())
                .putFloat(GeolocationService.GEOLOCATION_COORDINATE_Y, position.getY())
                .putString(GeolocationService.GEOLOCATION_COORDINATE_FLOORPLAN, position.getFloorplan())
                .putString(GeolocationService.GEOLOCATION_COORDINATE_NAME, position.getPositionName())
                .putString(GeolocationService.GEOLOCATION_COORDINATE_ID, position.getForeignID())
                .putString(GeolocationService.GEOLOCATION_COORDINATE_POSITION_TYPE, type.name())
                .commit();
    }

    /**
     * Every method opens the preferences file named by the R.string.preference resource, in
     * MODE_PRIVATE, so reads and writes share one store.
     */
    private static SharedPreferences open(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference), Context.MODE_PRIVATE);
    }
}
