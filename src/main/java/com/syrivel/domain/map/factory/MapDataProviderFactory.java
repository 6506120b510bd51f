package com.syrivel.domain.map.factory;

import com.syrivel.domain.map.provider.VisitableBoothDataProvider;

/**
 * Makes the data providers of the map.
 */
public interface MapDataProviderFactory {

    VisitableBoothDataProvider createVisitableBoothProvider();
}
