/*
 * Holds the values read from one hall row, all final and never changed after construction, behind
 * plain getters. The class computes nothing itself: callers apply the transform. For example, with
 * lonX 2, latX 0 and offsetX 10, longitude 3 maps to x = 2*3 + 0*lat + 10 = 16.
 */
package com.syrivel.android.geolocation.polestar.configuration;

/**
 * How a hall's floorplan image lies on the earth: the floorplan and altitude of the hall, the
 * affine transform from degrees to image pixels (x = lonX * lon + latX * lat + offsetX, and the
 * same for y), the image's scale, rotation from north and size.
 */
public class PoleStarHallConfiguration {

    /**
     * Matches the floorplan column that resolveConfigurationFromFloorplan searches by.
     */
    private final String floorplanName;
    private final double altitude;
    /**
     * Coefficients of the x row of the transform: how many pixels x moves per degree of longitude
     * and of latitude.
     */
    private final double lonX;
    private final double latX;
    private final double offsetX;
    private final double lonY;
    private final double latY;
    private final double offsetY;
    /**
     * Scale between meters and image pixels. For example, a value of 20 means 5 meters span 100
     * pixels.
     */
    private final double pixelsPerMeter;
    private final double bearingClockwiseRotation;
    private final double originalImageWidth;
    private final double originalImageHeight;

    /**
     * All parameters after the name are positional doubles, so callers must keep this exact order.
     * DatabaseConfigurationProvider passes its columns in this order.
     */
    public PoleStarHallConfiguration(String floorplanName, double altitude, double lonX, double latX, double offsetX,
            double lonY, double latY, double offsetY, double pixelsPerMeter, double bearingClockwiseRotation,
            double originalImageWidth, double originalImageHeight) {
        this.floorplanName = floorplanName;
        this.altitude = altitude;
        this.lonX = lonX;
        this.latX = latX;
        this.offsetX = offsetX;
        this.lonY = lonY;
        this.latY = latY;
        this.offsetY = offsetY;
        this.pixelsPerMeter = pixelsPerMeter;
        this.bearingClockwiseRotation = bearingClockwiseRotation;
        this.originalImageWidth = originalImageWidth;
        this.originalImageHeight = originalImageHeight;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLonX() {
        return lonX;
    }

    public double getLatX() {
        return latX;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getLonY() {
        return lonY;
    }

    public double getLatY() {
        return latY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    public double getBearingClockwiseRotation() {
        return bearingClockwiseRotation;
    }

    public double getOriginalImageWidth() {
        return originalImageWidth;
    }

    public double getOriginalImageHeight() {
        return originalImageHeight;
    }
}
