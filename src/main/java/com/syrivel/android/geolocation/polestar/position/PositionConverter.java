/*
 * Contract for turning one geographic fix, with altitude, accuracy and optional bearing, into a
 * map position.
 */
package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

public interface PositionConverter {
    GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracy, float bearing, Boolean hasBearing);
}
