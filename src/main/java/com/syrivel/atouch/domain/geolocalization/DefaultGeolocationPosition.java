/*
 * Wraps a MapPosition as a GeolocationPosition, passing through its coordinates, floorplan, name
 * and foreign ID. Accuracy is zero, the scale is one pixel per meter, and bearing is reported as
 * absent. Focusing asks for a 200-by-200 square centred on the position.
 */
package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.Rect;

/**
 * A position picked by hand (a booth): exact, without bearing.
 */
public class DefaultGeolocationPosition implements GeolocationPosition {

    /**
     * Half the side of the area focused around the position.
     */
    private static final float FOCUS_HALF_SIZE = 100;

    private final MapPosition position;

    public DefaultGeolocationPosition(MapPosition position) {
        this.position = position;
    }

    @Override
    public float getX() {
        return position.getX();
    }

    @Override
    public float getY() {
        return position.getY();
    }

    @Override
    public float getAccuracy() {
        return 0;
    }

    @Override
    public float getAccuracyInMeters() {
        return 0;
    }

    @Override
    public float getPixelsPerMeter() {
        // Any non-zero scale works with zero accuracy; 1 matches GeolocationPosition.NULL.
        return 1;
    }

    @Override
    public String getFloorplan() {
        return position.getFloorplanName();
    }

    @Override
    public String getPositionName() {
        return position.getPositionName();
    }

    @Override
    public String getForeignID() {
        return position.getForeignID();
    }

    @Override
    public void focus(FocusStrategy focusStrategy) {
        float x = position.getX();
        float y = position.getY();
        // Example: a position at (500, 300) focuses the area from (400, 200) to (600, 400).
        focusStrategy.focus(new Rect(x - FOCUS_HALF_SIZE, y - FOCUS_HALF_SIZE, x + FOCUS_HALF_SIZE, y + FOCUS_HALF_SIZE));
    }

    @Override
    public void applyBearing(BearingStrategy bearingStrategy) {
        // A hand-picked position has no heading, so the strategy is always told so.
        bearingStrategy.noBearingAvailable();
    }
}
