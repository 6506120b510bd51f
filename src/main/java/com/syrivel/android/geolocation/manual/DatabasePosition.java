package com.syrivel.android.geolocation.manual;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.Rect;

/**
 * A position that tries to emulate a GeolocationPosition using existing database methods
 */
class DatabasePosition implements GeolocationPosition {
    private final float x;
    private final float y;
    private final String floorplanName;

    /**
     * Creates a position with the given parameters
     *
     * @param x             a x value
     * @param y             a y value
     * @param floorplanName the page name of the floorplan where this position is placed
     */
    DatabasePosition(float x, float y, String floorplanName) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorplanName;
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
        return 0;
    }

    @Override
    public float getAccuracyInMeters() {
        return 0;
    }

    @Override
    public float getPixelsPerMeter() {
        return 1;
    }

    @Override
    public String getFloorplan() {
        return this.floorplanName;
    }

    @Override
    public String getPositionName() {
        return StringUtil.EMPTY_STRING;
    }

    @Override
    public String getForeignID() {
        return StringUtil.EMPTY_STRING;
    }

    /**
     * focus on an arbitrary area that overlaps the position
     */
    @Override
    public void focus(GeolocationPosition.FocusStrategy focusStrategy) {
        focusStrategy.focus(new Rect(this.x - 100, this.y - 100, this.x + 100, this.y + 100));
    }

    @Override
    public void applyBearing(BearingStrategy bearingStrategy) {
        bearingStrategy.noBearingAvailable();
    }
}
