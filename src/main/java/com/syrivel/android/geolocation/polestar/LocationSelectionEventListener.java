package com.syrivel.android.geolocation.polestar;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;

/**
 * A listener that reacts when a location has been selected in the application. Register the
 * {@link GeolocationServiceListener} to notify.
 */
class LocationSelectionEventListener implements GeolocationServiceListener {
    private final GeolocationServiceListener decoratedListener;
    private boolean userPositionRequested;

    /**
     * Creates a listener that will notify the given {@link GeolocationServiceListener}.
     *
     * @param geolocationServiceListener A listener to notify.
     */
    LocationSelectionEventListener(GeolocationServiceListener geolocationServiceListener) {
        decoratedListener = geolocationServiceListener;
    }

    @Override
    public void onLocationChanged(GeolocationPosition mapCoordinate) {
        if (userPositionRequested) {
            userPositionRequested = false;
            decoratedListener.onLocationSelected(mapCoordinate);
        }
        decoratedListener.onLocationChanged(mapCoordinate);
    }

    @Override
    public void onLocationSelected(GeolocationPosition mapCoordinate) {
        decoratedListener.onLocationSelected(mapCoordinate);
    }

    @Override
    public void onUserLocationUnreachable() {
        decoratedListener.onUserLocationUnreachable();
    }

    @Override
    public void onRequireCalibration() {
        decoratedListener.onRequireCalibration();
    }

    @Override
    public void onLocationLost(GeolocationPosition geolocationPosition) {
        decoratedListener.onLocationLost(geolocationPosition);
    }

    /**
     * Notifies the listener that a location was requested.
     */
    void notifyLocationRequest() {
        userPositionRequested = true;
    }

    /**
     * Cancels the request.
     */
    void cancelLocationRequest() {
        userPositionRequested = false;
    }
}
