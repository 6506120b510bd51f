package com.syrivel.domain.map.service;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.FloorplanProvider;

/**
 * Services the map presenters use. It is an interface so that it can be proxied.
 */
public interface MapUIService {

    /**
     * @return the key under which the floorplan to show is passed in the load bundle
     */
    String getDefaultFloorplanBundleKey();

    boolean floorplanExist(String floorplanID);

    /**
     * @return the position of the geozone (booth), or the null position
     */
    MapPosition resolveGeozonePosition(String geozoneForeignID);

    FloorplanProvider getFloorplanProvider();

    MapDataProviderFactory getProviderFactory();
}
