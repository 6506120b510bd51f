package com.syrivel.domain.map.shape;

/**
 * A shape drawn on the map.
 */
public interface Shape {

    void draw();

    /**
     * Removes the shape from the map.
     */
    void clear();

    /**
     * Removes this shape and draws the other in its place.
     */
    void replaceWith(Shape shape);
}
