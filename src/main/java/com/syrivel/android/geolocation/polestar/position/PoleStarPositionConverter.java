/*
 * Maps a latitude/longitude fix to floorplan pixel coordinates with a per-hall affine transform
 * chosen by altitude. It also converts accuracy from meters to pixels and shifts the bearing by
 * the hall's rotation. When no hall configuration matches the altitude, it returns
 * GeolocationPosition.NULL.
 */
package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

class PoleStarPositionConverter implements PositionConverter {

    private PoleStarConfigurationProvider configurationProvider;

    PoleStarPositionConverter(PoleStarConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
	}

    public GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracy, float bearing, Boolean hasBearing) {
        GeolocationPosition position;
        final PoleStarHallConfiguration configuration = configurationProvider.resolveConfigurationFromAltitude(altitude);

        if (configuration != null) {
            // Each axis is a linear combination of longitude and latitude plus an offset. For
            // example, lonX 2, latX 0 and offsetX 10 with longitude 5 give x = 20.
            float x = (float)(configuration.getLonX() * longitude + configuration.getLatX() * latitude + configuration.getOffsetX());
            float y = (float)(configuration.getLonY() * longitude + configuration.getLatY() * latitude + configuration.getOffsetY());
            // For example, 3 meters at 10 pixels per meter gives an accuracy of 30 pixels.
            float acc = (float)(configuration.getPixelsPerMeter() * accuracy);
            float correctedBearing = correctBearing(bearing, hasBearing, configuration);

            position = new PoleStarGeolocationPosition(x, y, acc, correctedBearing, hasBearing,
                    configuration.getFloorplanName(), (float) accuracy, (float) configuration.getPixelsPerMeter());
        } else {
            position = GeolocationPosition.NULL;
        }

		return position;
	}

    /**
     * hasBearing is unboxed, so a null Boolean throws NullPointerException. The result is not
     * wrapped into 0–360: bearing 90 with rotation 30 gives 60, and bearing 10 with rotation 30
     * gives -20.
     */
    static float correctBearing(float bearing, Boolean hasBearing, PoleStarHallConfiguration configuration) {
        float correctedBearing;
        if (hasBearing) {
            correctedBearing = bearing - (float)configuration.getBearingClockwiseRotation();
        } else {
            correctedBearing = 0;
        }
        return correctedBearing;
    }

}
