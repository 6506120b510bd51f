package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

/**
 * A location of the user that can be shared: it fills the request and sends it, or cancels it
 * when the location cannot be shared.
 */
public interface SharedUserLocation {

    void share(Context context, ShareRequestAggregate request);
}
