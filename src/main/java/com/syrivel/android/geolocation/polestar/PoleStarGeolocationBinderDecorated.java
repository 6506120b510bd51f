package com.syrivel.android.geolocation.polestar;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;

/**
 * The polestar binder of the application. It is responsible of creating a location service that uses
 * the polestar SDK to find it's location.
 */
class PoleStarGeolocationBinderDecorated implements GeolocationBinder {
    /**
     * The default geolocation binder, when the polestar is offline
     */
    private GeolocationBinder decoratedBinder;

    /**
     * The context of the binder
     */
    private final Context boundedContext;

    /**
     * Constructs this decorator with a decoratedBinder and a boundedContext.
     *
     * @param decoratedBinder : the binder to decorate with polestar capabilities
     * @param boundedContext  : the context with which the binder will be bound to.
     */
    PoleStarGeolocationBinderDecorated(GeolocationBinder decoratedBinder, Context boundedContext) {
        this.decoratedBinder = decoratedBinder;
        this.boundedContext = boundedContext;
    }

    /**
     * Attaches the listener to the decorated binder and wraps the resulting service in a polestar service.
     *
     * @param serviceListener the listener to attach
     * @return a geolocation service
     */
    @Override
    public GeolocationService attach(GeolocationServiceListener serviceListener) {
        GeolocationService decoratedService = this.decoratedBinder.attach(serviceListener);
        return new PoleStarGeolocationService(this.boundedContext, serviceListener, decoratedService);
    }
}
