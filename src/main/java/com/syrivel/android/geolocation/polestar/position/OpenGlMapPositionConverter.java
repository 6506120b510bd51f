/*
 * Decorates another PositionConverter and rescales its output from original image pixels to the
 * floorplan's size on the rendered map. It delegates the conversion first, then resolves the hall
 * configuration for the same altitude and the floorplan's rectangle. Coordinates and accuracy are
 * multiplied by the ratio of rectangle size to original image size. When no configuration matches
 * the altitude, the result is GeolocationPosition.NULL.
 */
package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.domain.map.utils.Rect;

class OpenGlMapPositionConverter implements PositionConverter {

    public static final int MAX_ACCURACY_IN_METERS = 30;

    /**
     * Callback sink for applyBearing: it keeps the rotation it is given, or 0 when the position
     * reports no bearing.
     */
    private class BearingReaderStrategy implements GeolocationPosition.BearingStrategy {
        float bearing;

        public void rotate(float bearing) {
            this.bearing = bearing;
        }

        public void noBearingAvailable() {
            this.bearing = 0;
        }
    }

    private PositionConverter decoratedObject;
    private MapAreaSizeProvider mapAreaSizeProvider;
    private PoleStarConfigurationProvider configurationProvider;

    OpenGlMapPositionConverter(PositionConverter decoratedObject, MapAreaSizeProvider mapAreaSizeProvider, PoleStarConfigurationProvider configurationProvider) {
        this.decoratedObject = decoratedObject;
        this.mapAreaSizeProvider = mapAreaSizeProvider;
        this.configurationProvider = configurationProvider;
    }

    public GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracy, float bearing, Boolean hasBearing) {
        GeolocationPosition geolocationPosition = decoratedObject.convert(latitude, longitude, altitude, accuracy, bearing, hasBearing);

        GeolocationPosition position;
        // This resolves the configuration again from the same altitude the decorated converter
        // received. The factory gives both converters one provider, so the two lookups agree.
        PoleStarHallConfiguration configuration = configurationProvider.resolveConfigurationFromAltitude(altitude);
        if (configuration != null) {
            Rect rect = mapAreaSizeProvider.getFloorplanRect(geolocationPosition.getFloorplan());
            // Width and height are scaled separately. For example, a rect width of 2048 with an
            // original image width of 1024 gives widthRatio 2, so an x of 100 becomes 200.
            float widthRatio = (float) (rect.width() / configuration.getOriginalImageWidth());
            float heightRatio = (float) (rect.height() / configuration.getOriginalImageHeight());

            BearingReaderStrategy readerStrategy = new BearingReaderStrategy();
            geolocationPosition.applyBearing(readerStrategy);

            // Accuracy is scaled by the width ratio alone, so when the two ratios differ it
            // follows horizontal scaling.
            float correctedAccuracy = geolocationPosition.getAccuracy() * widthRatio;
            float correctedX = geolocationPosition.getX() * widthRatio;
            float correctedY = geolocationPosition.getY() * heightRatio;
            float correctedBearing = readerStrategy.bearing;

            // The last two arguments are the raw meter accuracy and the configuration's pixels per
            // meter, passed unscaled.
            position = new PoleStarGeolocationPosition(correctedX, correctedY, correctedAccuracy, correctedBearing, hasBearing, geolocationPosition.getFloorplan(), (float)accuracy, (float)configuration.getPixelsPerMeter());
        } else {
            position = GeolocationPosition.NULL;
        }

        return position;
    }

}
