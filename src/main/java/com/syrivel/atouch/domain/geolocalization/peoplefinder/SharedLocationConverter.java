package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Turns the location another user shared into a map position.
 */
public interface SharedLocationConverter {

    /**
     * @return the position, or {@link MapPosition#NULL} when the data holds no usable location
     */
    MapPosition fromData(SharedLocationData data);
}
