package com.syrivel.android.geolocation.polestar;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;

/**
 * Intercepts the query to {@link #newGeoLocalizationBinder(android.content.Context)} and returns a decorated binder
 * that uses polestar's location service
 */
class PoleStarServiceFactoryDecorator implements GeolocationServiceFactory {

    /**
     * The default {@link GeolocationServiceFactory} of the system that will be decorated
     */
    private GeolocationServiceFactory decoratedService;

    /**
     * @param decoratedService the {@link GeolocationServiceFactory} to decorate
     */
    public PoleStarServiceFactoryDecorator(GeolocationServiceFactory decoratedService) {
        this.decoratedService = decoratedService;
    }

    /**
     * Decorated a new GeolocationBinder from the default {@link GeolocationServiceFactory}
     *
     * @param context the android activity on which the bundle binder will be bound to
     * @return a GeolocationBinder
     */
    @Override
    public GeolocationBinder newGeoLocalizationBinder(Context context) {
        GeolocationBinder decoratedGeolocationBinder = this.decoratedService.newGeoLocalizationBinder(context);
        return new PoleStarGeolocationBinderDecorated(decoratedGeolocationBinder, context);
    }
}
