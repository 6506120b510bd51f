package com.syrivel.android.geolocation.polestar;

import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactoryDecorator;

/**
 * Decorates a default GeolocationServiceFactory so that the services it provides use polestar, if available,
 * to compute the user's location, and fall back to the decorated services otherwise.
 */
public class PoleStarGeolocationServiceFactoryDecorator implements GeolocationServiceFactoryDecorator {
    /**
     * Decorates a default implementation of a GeolocationServiceFactory object.
     *
     * @param objectToDecorate an object that will be decorated
     * @return a decorated GeolocationServiceFactory of the object passed in parameter.
     */
    @Override
    public GeolocationServiceFactory decorate(GeolocationServiceFactory objectToDecorate) {
        return new PoleStarServiceFactoryDecorator(objectToDecorate);
    }
}
