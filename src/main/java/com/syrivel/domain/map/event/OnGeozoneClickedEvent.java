/*
 * Carries a geozone's foreign ID together with a Context and passes both to each listener's
 * onGeozoneClicked, so a listener receives the Context along with the ID.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.GeozoneClickedListener;

/**
 * Delivered to GeozoneClickedListener.onGeozoneClicked.
 */
public class OnGeozoneClickedEvent implements Event<GeozoneClickedListener> {

    private final String geozoneForeignID;
    private final Context context;

    public OnGeozoneClickedEvent(String geozoneForeignID, Context context) {
        this.geozoneForeignID = geozoneForeignID;
        this.context = context;
    }

    @Override
    public void sendTo(GeozoneClickedListener listener) {
        listener.onGeozoneClicked(geozoneForeignID, context);
    }
}
