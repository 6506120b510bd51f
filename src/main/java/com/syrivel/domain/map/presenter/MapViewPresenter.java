package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.map.view.MapView;

/**
 * Presenter of the floorplan view.
 */
public interface MapViewPresenter extends EventListener {

    void setView(MapView view);

    void onFloorplanLoaded(String floorplanID);

    void onGeozoneClicked(String geozoneForeignID, Context context);

    /**
     * @return whether the tap on a shape other than a booth was handled
     */
    boolean onShapeClicked(float clickedPointX, float clickedPointY, Context context);
}
