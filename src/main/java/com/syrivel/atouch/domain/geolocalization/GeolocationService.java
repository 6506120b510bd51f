/*
 * Defines a geolocation service whose start, requestLocation and stop each return a service so
 * calls can be chained, plus shared string keys and a default-on enable flag.
 */
package com.syrivel.atouch.domain.geolocalization;

public interface GeolocationService {

	/**
	 * Null object for callers with no real service: every method does nothing and returns itself.
	 */
	GeolocationService NULL = new GeolocationService() {

        @Override
        public GeolocationService stop() {
            return this;
        }

        @Override
        public GeolocationService start() {
            return this;
        }

        @Override
        public GeolocationService requestLocation() {
            return this;
        }
    };

    GeolocationService start();
	GeolocationService requestLocation();
	GeolocationService stop();

    String GEOLOCATION_ENABLE_KEY = "geolocation_enable_key";
    boolean GEOLOCATION_ENABLE_KEY_DEFAULT = true;
    
    String GEOLOCATION_COORDINATE_X = "GEOLOCATION_COORDINATE_X";
    String GEOLOCATION_COORDINATE_Y = "GEOLOCATION_COORDINATE_Y";
    String GEOLOCATION_COORDINATE_NAME = "GEOLOCATION_COORDINATE_NAME";
    String GEOLOCATION_COORDINATE_ID = "GEOLOCATION_COORDINATE_ID";
	String GEOLOCATION_COORDINATE_FLOORPLAN = "GEOLOCATION_COORDINATE_FLOORPLAN";
	String GEOLOCATION_COORDINATE_POSITION_TYPE = "GEOLOCATION_COORDINATE_POSITION_TYPE";
}
