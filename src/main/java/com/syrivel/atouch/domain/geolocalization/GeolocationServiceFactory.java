package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;

/**
 * Makes the binders of a geolocation service.
 */
public interface GeolocationServiceFactory {

    GeolocationBinder newGeoLocalizationBinder(Context context);
}
