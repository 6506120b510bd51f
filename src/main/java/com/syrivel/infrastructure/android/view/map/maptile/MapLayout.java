package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A small map centred on the user's saved position, for a home tile. It tells its listener
 * whether a position good enough to show is available.
 */
public class MapLayout extends FrameLayout {

    private final MapRenderer mapRenderer;

    public MapLayout(Context context, GeolocationServiceEventListener listener) {
        super(context);
        mapRenderer = new MapRenderer(context, listener);
        addView(mapRenderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void displaySavedUserPosition() {
        mapRenderer.displaySavedUserPosition(getContext());
    }

    MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    /**
     * Told when the map becomes worth showing (a good position on a known floor plan) or not.
     */
    public interface GeolocationServiceEventListener {
        void onGeolocationAvailabilityChanged(boolean isAvailable);
    }
}
