/*
 * Holds its own copy of the child list and passes draw, reset, bounds and hit tests to each child
 * in list order.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shapes drawn together, in order, as one shape.
 */
public class CompositeShape extends OpenGLShape {

    private final List<OpenGLShape> shapes;

    public CompositeShape(List<OpenGLShape> shapes) {
        // A copy, so later changes to the caller's list do not change the composite.
        this.shapes = new ArrayList<>(shapes);
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper renderState) {
        // List order is paint order: later children are drawn over earlier ones.
        for (OpenGLShape shape : shapes) {
            shape.draw(gl, renderState);
        }
    }

    @Override
    public RectF getBounds() {
        // The first child's returned rectangle is grown in place by union; with no children a zero
        // rectangle is returned.
        RectF bounds = null;
        for (OpenGLShape shape : shapes) {
            if (bounds == null) {
                bounds = shape.getBounds();
            } else {
                bounds.union(shape.getBounds());
            }
        }
        return bounds == null ? new RectF() : bounds;
    }

    @Override
    public boolean hitTest(float x, float y) {
        boolean hit = false;
        for (OpenGLShape shape : shapes) {
            // Short-circuit: once one child is hit, the rest are not asked. The composite's own
            // visibility is checked only after the loop.
            hit = hit || shape.hitTest(x, y);
        }
        return isVisible() && hit;
    }

    @Override
    public void reset() {
        for (OpenGLShape shape : shapes) {
            shape.reset();
        }
    }

    public List<OpenGLShape> getShapes() {
        // A read-only view of the internal list.
        return Collections.unmodifiableList(shapes);
    }
}
