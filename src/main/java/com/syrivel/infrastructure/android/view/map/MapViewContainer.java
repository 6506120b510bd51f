package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.syrivel.android.R;

/**
 * The place of the map on a page: the map activity finds it by its id and builds the map of its
 * floor plan into it.
 */
public class MapViewContainer extends FrameLayout {

    private final String floorplanID;

    public MapViewContainer(Context context, String floorplanID) {
        super(context);
        this.floorplanID = floorplanID;
        setId(R.id.mapViewContainer);
    }

    public String getFloorplanID() {
        return floorplanID;
    }
}
