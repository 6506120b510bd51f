package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * A shape drawn in surface coordinates. A hidden shape draws nothing and is never hit.
 */
public abstract class OpenGLShape {

    private volatile boolean visible = true;

    public final void draw(GL10 gl, RenderStateWrapper renderState) {
        if (visible) {
            onDraw(gl, renderState);
        }
    }

    protected abstract void onDraw(GL10 gl, RenderStateWrapper renderState);

    /**
     * Bounds in surface coordinates.
     */
    public abstract RectF getBounds();

    public boolean hitTest(float x, float y) {
        return visible && getBounds().contains(x, y);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Forgets GL resources after the GL context was lost.
     */
    public void reset() {
    }
}
