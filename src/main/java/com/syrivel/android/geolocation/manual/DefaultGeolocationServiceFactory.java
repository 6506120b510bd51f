/*
 * Gives a binder that makes a DefaultLocationService on each attach call, built for the listener
 * passed to attach and for the context given when the binder was made.
 */
package com.syrivel.android.geolocation.manual;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;

/**
 * The default geolocation: the user picks their booth by hand ({@link DefaultLocationService}).
 */
public class DefaultGeolocationServiceFactory implements GeolocationServiceFactory {

    @Override
    public GeolocationBinder newGeoLocalizationBinder(final Context context) {
        return new GeolocationBinder() {
            @Override
            public GeolocationService attach(GeolocationServiceListener listener) {
                // A new service is built on every attach, so two listeners each get their own
                // service and share only the captured context.
                return new DefaultLocationService(listener, context);
            }
        };
    }
}
