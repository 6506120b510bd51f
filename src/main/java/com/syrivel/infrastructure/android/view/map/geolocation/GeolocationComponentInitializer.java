/*
 * Static factories that build a MapGLGeolocationComponent from a GeolocationBinder. Each one asks
 * PluginAbstractFactory for a geolocation service factory and gets a binder for the given Context
 * from it. The component then attaches itself to that binder while it is being constructed.
 */
package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.map.event.EventFactory;

public class GeolocationComponentInitializer {

	/**
	 * Variant backed by the regular plugin geolocation service.
	 */
	@Deprecated
	public static MapGLGeolocationComponent newGeolocationComponent(Context context, EventFactory viewEventFactory) {
		GeolocationServiceFactory geolocationServiceFactory = PluginAbstractFactory.newGeoLocationService();
		GeolocationBinder geolocationBinder = geolocationServiceFactory.newGeoLocalizationBinder(context);
		
		return new MapGLGeolocationComponent(context, viewEventFactory, geolocationBinder);
	}
    public static MapGLGeolocationComponent newNullGeolocationComponent(Context context, EventFactory viewEventFactory) {
        // Same wiring as above, but the service factory comes from newNullGeolocationService.
        GeolocationServiceFactory geolocationServiceFactory = PluginAbstractFactory.newNullGeolocationService();
        GeolocationBinder geolocationBinder = geolocationServiceFactory.newGeoLocalizationBinder(context);

        return new MapGLGeolocationComponent(context, viewEventFactory, geolocationBinder);
    }
}
