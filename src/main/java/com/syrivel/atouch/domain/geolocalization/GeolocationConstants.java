package com.syrivel.atouch.domain.geolocalization;

/**
 * Constants of the user position.
 */
public final class GeolocationConstants {

    /**
     * How the stored user position was obtained.
     */
    public enum PositionType {
        /** nothing stored */
        NONE,
        /** picked by the user */
        I_AM_HERE,
        /** last position before the positioning lost the user */
        LAST_KNOWN,
        /** given by the positioning system */
        GEOLOCATED
    }

    private GeolocationConstants() {
    }
}
