package com.syrivel.domain.map.location;

import com.syrivel.domain.map.utils.IBundle;

/**
 * A location picked on the map.
 */
public interface IMapLocation {

    void storeIn(IBundle bundle);
}
