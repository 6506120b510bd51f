package com.syrivel.atouch.domain.geolocalization;

/**
 * Receives geolocation events. The position argument describes the location involved, and
 * onUserLocationUnreachable carries no position.
 */
public interface GeolocationServiceListener {

	/**
	 * Indicates that the user location has changed.
	 * 
	 */
	void onLocationChanged(GeolocationPosition location);
	
	/**
	 * Indicates that the user location has been selected on the floor plan.
	 * 
	 */
	void onLocationSelected(GeolocationPosition geolocationPosition);
	
	/**
	 * Indicates that the user location is unreachable.
	 * 
	 */	
	void onUserLocationUnreachable();

	/**
	 * Indicates that the geolocation system needs calibration.
	 */
	void onRequireCalibration();

	/**
	 * Indicates that the user location has been lost.
	 */
	void onLocationLost(GeolocationPosition geolocationPosition);
}
