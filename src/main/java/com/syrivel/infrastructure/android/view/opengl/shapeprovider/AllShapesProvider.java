package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Everything a ShapeRenderer draws: a surface of the given size in its own coordinates.
 */
public interface AllShapesProvider {

    short getMapWidth();

    short getMapHeight();

    /**
     * Draws on the GL thread; the model view matrix already maps surface coordinates to the
     * screen.
     */
    void draw(GL10 gl, RenderStateWrapper renderState);
}
