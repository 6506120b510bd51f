/*
 * Runs a GLSurfaceView.Renderer on a thread of its own that holds an EGL context bound to the
 * view's surface texture. The texture callbacks drive that thread: a new one each time a texture
 * becomes available, size changes passed on, and on destruction it is stopped and joined before
 * returning. The paused flag is kept in the view as well as in the thread, so a pause set before
 * the texture exists reaches the thread made later. The renderer must be set before the texture
 * becomes available, since the thread receives it then.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import com.syrivel.android.core.logger.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by a GL renderer (OpenGL ES 1.x) on its own thread, so a GL view can sit
 * among other views, in a tile. The thread starts when the texture is there and draws about 30
 * frames a second, none while paused.
 */
public class TextureRenderer extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Sleeping 33 ms after each loop gives about 30 loops a second; drawing time adds to each
     * loop, so the real rate is lower.
     */
    private static final long FRAME_MS = 33L;

    private GLSurfaceView.Renderer renderer;
    private RenderThread renderThread;
    private boolean paused;

    public TextureRenderer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void onResume() {
        paused = false;
        if (renderThread != null) {
            renderThread.setPaused(false);
        }
    }

    public void onPause() {
        paused = true;
        if (renderThread != null) {
            renderThread.setPaused(true);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A renderer set after this point never reaches the running thread.
        renderThread = new RenderThread(surface, renderer, width, height);
        renderThread.setPaused(paused);
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (renderThread != null) {
            // Only records the size; onSurfaceChanged is called on the render thread at its next
            // loop.
            renderThread.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (renderThread != null) {
            // Stopping and joining before returning true lets EGL release the surface before the
            // texture is released; an interrupted wait restores the interrupt flag instead of
            // throwing.
            renderThread.finish();
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // each frame is drawn by the render thread
    }

    private static class RenderThread extends Thread {

        /**
         * EGL10 has no constant for the renderable-type bit, so the OpenGL ES 1.x bit is named
         * here.
         */
        private static final int EGL_OPENGL_ES_BIT = 1;

        private final SurfaceTexture surfaceTexture;
        private final GLSurfaceView.Renderer renderer;
        /**
         * The flags and size are volatile because the UI thread writes them while the render
         * thread reads them.
         */
        private volatile boolean running = true;
        private volatile boolean paused;
        /**
         * Starts true so the first loop calls onSurfaceChanged before the first frame is drawn.
         */
        private volatile boolean sizeChanged = true;
        private volatile int width;
        private volatile int height;

        RenderThread(SurfaceTexture surfaceTexture, GLSurfaceView.Renderer renderer, int width, int height) {
            super("TextureRenderer");
            this.surfaceTexture = surfaceTexture;
            this.renderer = renderer;
            this.width = width;
            this.height = height;
        }

        void setPaused(boolean paused) {
            this.paused = paused;
        }

        void resize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        }

        void finish() {
            running = false;
            // The interrupt wakes the thread from its sleep, so the loop ends without waiting out
            // the frame.
            interrupt();
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            EGLConfig[] configs = new EGLConfig[1];
            // Asks for 8 bits per colour channel and alpha, and no depth buffer.
            int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES_BIT, EGL10.EGL_NONE};
            int[] count = new int[1];
            // When no configuration fits, the error is logged and the thread ends without calling
            // the renderer, so the tile stays undrawn.
            if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                Logger.getLogger().e(TextureRenderer.class, "No EGL configuration for the map tile");
                return;
            }
            EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
            EGLSurface surface = egl.eglCreateWindowSurface(display, configs[0], surfaceTexture, null);
            egl.eglMakeCurrent(display, surface, surface, context);
            GL10 gl = (GL10) context.getGL();
            renderer.onSurfaceCreated(gl, configs[0]);
            while (running) {
                if (sizeChanged) {
                    // The flag is cleared before the call, so a resize arriving during
                    // onSurfaceChanged sets it again and is handled on the next loop.
                    sizeChanged = false;
                    renderer.onSurfaceChanged(gl, width, height);
                }
                // While paused the loop still sleeps and still passes on size changes, but draws
                // and swaps nothing.
                if (!paused) {
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, surface);
                }
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop as well, and the teardown below still runs.
                    running = false;
                }
            }
            // The context is unbound before the surface and context are destroyed, then the
            // display is terminated.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }
}
