/*
 * Hands out binders whose attach ignores the listener and always returns the shared
 * GeolocationService.NULL, so each binder yields that same instance.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;

/**
 * No geolocation: the bound service does nothing and reports nothing.
 */
public class NullGeolocationServiceFactory implements GeolocationServiceFactory {

    @Override
    public GeolocationBinder newGeoLocalizationBinder(Context context) {
        return new GeolocationBinder() {
            @Override
            public GeolocationService attach(GeolocationServiceListener listener) {
                return GeolocationService.NULL;
            }
        };
    }
}
