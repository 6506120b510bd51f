package com.syrivel.atouch.domain.geolocalization;

import com.syrivel.domain.Constants;
import com.syrivel.domain.map.utils.Rect;

/**
 * A user position on a floorplan, in map coordinates.
 */
public interface GeolocationPosition {

    /**
     * Focuses the map on an area around a position.
     */
    interface FocusStrategy {
        void focus(Rect area);
    }

    /**
     * Receives the bearing of a position, or that it has none.
     */
    interface BearingStrategy {
        void rotate(float bearing);

        void noBearingAvailable();
    }

    /**
     * No position: on no floorplan (an empty name), at the origin, without bearing.
     */
    GeolocationPosition NULL = new GeolocationPosition() {
        @Override
        public float getX() {
            return 0;
        }

        @Override
        public float getY() {
            return 0;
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
            return Constants.EMPTY_STRING;
        }

        @Override
        public String getPositionName() {
            return Constants.EMPTY_STRING;
        }

        @Override
        public String getForeignID() {
            return Constants.EMPTY_STRING;
        }

        @Override
        public void focus(FocusStrategy focusStrategy) {
        }

        @Override
        public void applyBearing(BearingStrategy bearingStrategy) {
            bearingStrategy.noBearingAvailable();
        }
    };

    float getX();

    float getY();

    float getAccuracy();

    float getAccuracyInMeters();

    float getPixelsPerMeter();

    String getFloorplan();

    String getPositionName();

    String getForeignID();

    void focus(FocusStrategy focusStrategy);

    void applyBearing(BearingStrategy bearingStrategy);
}
