package com.syrivel.domain.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;

/**
 * Told when a booth is tapped on the map.
 */
public interface GeozoneClickedListener extends EventListener {

    void onGeozoneClicked(String geozoneForeignID, Context context);
}
