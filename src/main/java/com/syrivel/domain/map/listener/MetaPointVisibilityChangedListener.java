package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Shows or hides a layer of markers.
 */
public interface MetaPointVisibilityChangedListener extends EventListener {

    void onMetaPointBecameVisible(short metaPointId);

    void onMetaPointBecameInvisible(short metaPointId);
}
