package com.syrivel.atouch.domain.geolocalization;

/**
 * A plugin that wraps the default geolocation service factory (for example with indoor positioning).
 */
public interface GeolocationServiceFactoryDecorator {

    GeolocationServiceFactory decorate(GeolocationServiceFactory objectToDecorate);
}
