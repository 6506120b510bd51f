package com.syrivel.infrastructure.android.view.opengl.shape.filter;

import java.util.Set;
import java.util.TreeSet;

/**
 * The meta point layers shown on the map. A layer is hidden until shown.
 */
public class MetaPointFilter {

    private final Set<Short> shown = new TreeSet<>();

    public synchronized void showMetaPoint(short metaPointId) {
        shown.add(metaPointId);
    }

    public synchronized void hideMetaPoint(short metaPointId) {
        shown.remove(metaPointId);
    }

    public synchronized boolean isShown(short metaPointId) {
        return shown.contains(metaPointId);
    }

    public synchronized Short[] getShownMetaPoints() {
        return shown.toArray(new Short[0]);
    }
}
