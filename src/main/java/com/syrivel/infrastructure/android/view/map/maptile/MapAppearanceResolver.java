package com.syrivel.infrastructure.android.view.map.maptile;

import android.app.Activity;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

/**
 * Decides how the tile shows a position: whether its floor plan is one the map has, whether it
 * is precise enough to show, and how wide an area the tile should show around it.
 */
class MapAppearanceResolver {

    /**
     * A position less precise than this many metres is not shown.
     */
    static final float GOOD_ACCURACY_IN_METERS = 15f;
    /**
     * The tile shows an area this many metres across.
     */
    static final float IDEAL_ZOOM_DIAMETER_IN_METERS = 20f;
    /**
     * The area shown, in map pixels, when the position gives no scale.
     */
    static final float DEFAULT_ZOOM_DIAMETER_IN_PIXELS = 100f;

    private final Activity activity;
    private GeolocationPosition position = GeolocationPosition.NULL;
    private boolean consistentFloor;

    MapAppearanceResolver(Activity activity) {
        this.activity = activity;
    }

    void resolve(GeolocationPosition position) {
        this.position = position;
        consistentFloor = new AndroidFloorplanProvider(activity).floorplanExist(position.getFloorplan());
    }

    boolean hasConsistentFloor() {
        return consistentFloor;
    }

    boolean hasGoodAccuracy() {
        return consistentFloor && position.getAccuracyInMeters() <= GOOD_ACCURACY_IN_METERS;
    }

    float getIdealZoomDiameterInPixels() {
        float pixelsPerMeter = position.getPixelsPerMeter();
        return pixelsPerMeter > 0 ? IDEAL_ZOOM_DIAMETER_IN_METERS * pixelsPerMeter : DEFAULT_ZOOM_DIAMETER_IN_PIXELS;
    }
}
