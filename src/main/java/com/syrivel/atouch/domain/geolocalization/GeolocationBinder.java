package com.syrivel.atouch.domain.geolocalization;

/**
 * Joins a listener to a geolocation service.
 */
public interface GeolocationBinder {

    /**
     * @return the service that now reports to the listener
     */
    GeolocationService attach(GeolocationServiceListener listener);
}
