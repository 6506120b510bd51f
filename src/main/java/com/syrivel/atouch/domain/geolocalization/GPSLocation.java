/*
 * Immutable value of a geographic fix: accuracy, latitude, altitude, longitude and bearing, set
 * once through newGPSLocation and read back through getters. NULL has every value at zero.
 */
package com.syrivel.atouch.domain.geolocalization;

/**
 * A geographic location (degrees, meters).
 */
public class GPSLocation {

    /**
     * No location.
     */
    public static final GPSLocation NULL = new GPSLocation(0, 0, 0, 0, 0);

    private final float accuracy;
    private final double latitude;
    private final double altitude;
    private final double longitude;
    private final float bearing;

    private GPSLocation(float accuracy, double latitude, double altitude, double longitude, float bearing) {
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.altitude = altitude;
        this.longitude = longitude;
        this.bearing = bearing;
    }

    /**
     * Parameter order is accuracy, latitude, altitude, longitude, bearing, with altitude before
     * longitude, so callers must pass the arguments in that order.
     */
    public static GPSLocation newGPSLocation(float accuracy, double latitude, double altitude, double longitude, float bearing) {
        return new GPSLocation(accuracy, latitude, altitude, longitude, bearing);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getBearing() {
        return bearing;
    }
}
