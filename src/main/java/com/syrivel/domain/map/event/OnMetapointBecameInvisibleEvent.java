/*
 * Carries a metapoint's short ID and passes it to each listener's onMetaPointBecameInvisible;
 * OnMetapointBecameVisibleEvent is the counterpart with the same kind of ID.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;

/**
 * Delivered to MetaPointVisibilityChangedListener.onMetaPointBecameInvisible.
 */
public class OnMetapointBecameInvisibleEvent implements Event<MetaPointVisibilityChangedListener> {

    private final short metaPointId;

    public OnMetapointBecameInvisibleEvent(short metaPointId) {
        this.metaPointId = metaPointId;
    }

    @Override
    public void sendTo(MetaPointVisibilityChangedListener listener) {
        listener.onMetaPointBecameInvisible(metaPointId);
    }
}
