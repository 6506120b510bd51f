package com.syrivel.domain.map.shape;

/**
 * A shape that can be hidden and tapped.
 */
public interface DynamicShape extends Shape {

    void setVisible(boolean visible);

    boolean isVisible();

    /**
     * @return whether the map point lies on the shape
     */
    boolean hitTest(float x, float y);
}
