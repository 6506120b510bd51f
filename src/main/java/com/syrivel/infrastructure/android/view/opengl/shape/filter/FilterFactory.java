package com.syrivel.infrastructure.android.view.opengl.shape.filter;

/**
 * Filters of the compiled shapes.
 */
public final class FilterFactory {

    private FilterFactory() {
    }

    public static MetaPointFilter createMetaPointFilter() {
        return new MetaPointFilter();
    }
}
