package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

/**
 * Builds the shape provider of a named surface (a floor plan).
 */
public interface ShapeProviderBuilder<T> {

    T buildShapeProviderForIdentifier(String identifier);
}
