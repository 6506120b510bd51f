package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;

/**
 * A shape with nothing to draw, standing in where there is no route, mark or icon. Replacing it
 * only draws the other shape; it is never hit.
 */
public class NullShape implements DynamicShape {

    private boolean visible;

    @Override
    public void draw() {
        // nothing to add to the map
    }

    @Override
    public void clear() {
        // nothing to remove from the map
    }

    @Override
    public void replaceWith(Shape other) {
        other.draw();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }
}
