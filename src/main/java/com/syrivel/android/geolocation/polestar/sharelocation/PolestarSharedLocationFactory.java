/*
 * Pairs the two PoleStar sharing types. newConverter gives a PolestarSharedLocationConverter bound
 * to the context, and newSharedLocation wraps one map position in a PolestarSharedLocation. Each
 * call builds a new object, and the factory keeps no state.
 */
package com.syrivel.android.geolocation.polestar.sharelocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Shares and reads locations as geographic coordinates of the PoleStar hall configuration.
 */
public class PolestarSharedLocationFactory implements SharedLocationFactory {

    @Override
    public SharedLocationConverter newConverter(Context context) {
        return new PolestarSharedLocationConverter(context);
    }

    @Override
    public SharedUserLocation newSharedLocation(MapPosition position) {
        return new PolestarSharedLocation(position);
    }
}
