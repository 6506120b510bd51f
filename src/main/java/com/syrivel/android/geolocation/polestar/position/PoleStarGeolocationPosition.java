package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.utils.Rect;

/**
 * A position found by PoleStar: a point on a floorplan with its accuracy (in map units and in
 * meters) and, when the fix has one, a bearing.
 */
class PoleStarGeolocationPosition implements GeolocationPosition {

    /**
     * Least half side of the area focused around the position.
     */
    private static final float MIN_FOCUS_HALF_SIZE = 100;

    private final float x;
    private final float y;
    private final float accuracy;
    private final float bearing;
    private final Boolean hasBearing;
    private final String floorplan;
    private final float accuracyInMeters;
    private final float pixelsPerMeter;

    PoleStarGeolocationPosition(float x, float y, float accuracy, float bearing, Boolean hasBearing, String floorplan,
            float accuracyInMeters, float pixelsPerMeter) {
        this.x = x;
        this.y = y;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.hasBearing = hasBearing;
        this.floorplan = floorplan;
        this.accuracyInMeters = accuracyInMeters;
        this.pixelsPerMeter = pixelsPerMeter;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public float getAccuracyInMeters() {
        return accuracyInMeters;
    }

    @Override
    public float getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    @Override
    public String getFloorplan() {
        return floorplan;
    }

    @Override
    public String getPositionName() {
        return Constants.EMPTY_STRING;
    }

    @Override
    public String getForeignID() {
        return Constants.EMPTY_STRING;
    }

    /**
     * Focuses on the circle of accuracy, or on a wider square around an accurate position.
     */
    @Override
    public void focus(FocusStrategy focusStrategy) {
        float halfSize = Math.max(accuracy, MIN_FOCUS_HALF_SIZE);
        focusStrategy.focus(new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize));
    }

    @Override
    public void applyBearing(BearingStrategy bearingStrategy) {
        if (Boolean.TRUE.equals(hasBearing)) {
            bearingStrategy.rotate(bearing);
        } else {
            bearingStrategy.noBearingAvailable();
        }
    }
}
