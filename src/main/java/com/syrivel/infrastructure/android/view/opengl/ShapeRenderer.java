/*
 * Runs on the GL thread that GLSurfaceView drives. onSurfaceCreated sets the fixed drawing state
 * once per GL context, and onSurfaceChanged maps the viewport to a pixel projection and hands its
 * size to the shared render state. onDrawFrame then reads that state on every frame. The provider,
 * colour and pause flag are volatile, so a frame sees values written from another thread; the
 * listener field is not.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.Color;
import android.opengl.GLSurfaceView;

import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.x renderer of a shape provider. Each frame clears to the background colour, applies
 * the translation and scale of the render state, and lets the provider draw in surface
 * coordinates (pixels of the map, y down). Nothing is drawn while paused: textures are rebuilt
 * between pause and resume.
 */
public class ShapeRenderer implements GLSurfaceView.Renderer {

    /**
     * A do-nothing listener, so the frame and surface callbacks can call the listener without a
     * null check.
     */
    private static final RendererListener NULL_LISTENER = new RendererListener() {
        @Override
        public void onBeforeRender() {
        }

        @Override
        public void onAfterRender(GL10 gl, RenderStateWrapper renderStrategy) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl) {
        }
    };

    private final RenderStateWrapper renderState;
    private RendererListener rendererListener = NULL_LISTENER;
    private volatile AllShapesProvider shapeProvider;
    private volatile int backgroundColor = Color.WHITE;
    /**
     * Starts paused, so frames only clear to the background until resume is called.
     */
    private volatile boolean paused = true;

    public ShapeRenderer(RenderStateWrapper renderState) {
        this.renderState = renderState;
    }

    public void setRendererListener(RendererListener rendererListener) {
        // Null falls back to the do-nothing listener instead of being stored.
        this.rendererListener = rendererListener == null ? NULL_LISTENER : rendererListener;
    }

    public void setShapeProvider(AllShapesProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }

    public AllShapesProvider getShapeProvider() {
        return shapeProvider;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        // With the depth test off, draw order alone decides what lies on top.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        // Plain alpha blending; ImageShape.drawIcon switches to another blend function and sets
        // this one back after each icon.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The vertex array is enabled once per context; shapes only set a pointer and draw, so
        // none of them may disable it.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Called after the default state is set, so the listener works on top of it.
        rendererListener.onSurfaceCreated(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom is height and top is 0, so the origin is the top-left corner, y grows downward
        // and one unit is one pixel, as in touch coordinates.
        gl.glOrthof(0, width, height, 0, -1, 1);
        // Later calls in onDrawFrame (identity, translate, scale) must act on the model matrix,
        // not on the projection.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // The render state keeps the surface point at the centre and notifies its listeners, here
        // on the GL thread.
        renderState.setRendererSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        rendererListener.onBeforeRender();
        // One read of the volatile field, so all three channels come from the same colour.
        int color = backgroundColor;
        gl.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Local copy, so the null check and the draw use the same provider even if another thread
        // swaps it.
        AllShapesProvider provider = shapeProvider;
        if (!paused && provider != null) {
            // Without the reset, translate and scale would pile up from frame to frame.
            gl.glLoadIdentity();
            gl.glTranslatef(renderState.getTranslateX(), renderState.getTranslateY(), 0f);
            float scale = renderState.getScale();
            // Translate then scale maps a vertex v to v * scale + translate, the formula of the
            // render state. For example, scale 2 and translate (100, 50) put surface point (10,
            // 10) at screen (120, 70).
            gl.glScalef(scale, scale, 1f);
            provider.draw(gl, renderState);
        }
        // Runs even when paused or with no provider.
        rendererListener.onAfterRender(gl, renderState);
    }

    public interface RendererListener {
        void onBeforeRender();

        void onAfterRender(GL10 gl, RenderStateWrapper renderStrategy);

        void onSurfaceCreated(GL10 gl);
    }
}
