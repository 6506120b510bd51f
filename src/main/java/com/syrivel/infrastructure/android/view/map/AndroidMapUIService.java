/*
 * Serves the map domain from the activity it is built with. Each call builds a fresh provider or
 * resolver around that activity, so calls share no state beyond the activity itself. The visitable
 * booths handed to the map come from the favourites data provider.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * The map's services over the show's assets and database: floor plans, booth positions and the
 * favourite booths of the smart route.
 */
public class AndroidMapUIService implements MapUIService {

    public static final String DEFAULT_FLOORPLAN_BUNDLE_KEY = "default.floorplan";

    private final Activity activity;

    public AndroidMapUIService(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getDefaultFloorplanBundleKey() {
        return DEFAULT_FLOORPLAN_BUNDLE_KEY;
    }

    @Override
    public boolean floorplanExist(String floorplanID) {
        // Builds a new floorplan provider for this check; it is never the same instance that
        // getFloorplanProvider returns.
        return new AndroidFloorplanProvider(activity).floorplanExist(floorplanID);
    }

    @Override
    public MapPosition resolveGeozonePosition(String geozoneForeignID) {
        return new MapPositionResolver(activity).newPositionFromGeozone(geozoneForeignID);
    }

    @Override
    public FloorplanProvider getFloorplanProvider() {
        return new AndroidFloorplanProvider(activity);
    }

    @Override
    public MapDataProviderFactory getProviderFactory() {
        // The factory holds the activity and makes a new favourites-backed booth provider on each
        // createVisitableBoothProvider call.
        return new MapDataProviderFactory() {
            @Override
            public VisitableBoothDataProvider createVisitableBoothProvider() {
                return new FavoriteVisitableBoothDataProvider(activity);
            }
        };
    }
}
