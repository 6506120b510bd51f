/*
 * An icon's size is set in screen pixels and turned into surface units on each draw with the
 * current scale, so it keeps its size on screen. The quads and texture coordinates are static and
 * shared, and drawIcon is also used for meta points. Bounds use the scale seen at the last draw.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured icon of a fixed size on screen, placed on a surface point. A pin stands on the
 * point (its bottom centre is there); other icons are centred on it.
 */
public class ImageShape extends OpenGLShape {

    /**
     * Pairs with the quads' vertex order, so texture corner (0, 0) lands on the quad's top-left in
     * a y-down space.
     */
    private static final FloatBuffer TEXTURE_COORDINATES = GLBuffers.newFloatBuffer(new float[]{0, 0, 0, 1, 1, 0, 1, 1});
    private static final FloatBuffer CENTERED_QUAD = GLBuffers.newFloatBuffer(new float[]{-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f});
    /**
     * Spans y from -1 to 0, so with y down the icon sits above the point, its bottom edge on it.
     */
    private static final FloatBuffer PIN_QUAD = GLBuffers.newFloatBuffer(new float[]{-0.5f, -1f, -0.5f, 0f, 0.5f, -1f, 0.5f, 0f});

    private final Texture texture;
    private final float sizeInPixels;
    private final boolean pin;
    private volatile float x;
    private volatile float y;
    /**
     * Stays 1 until the first draw, so bounds before it treat the pixel size as surface units.
     */
    private volatile float lastScale = 1f;

    public ImageShape(Texture texture, float x, float y, float sizeInPixels, boolean pin) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.sizeInPixels = sizeInPixels;
        this.pin = pin;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper renderState) {
        lastScale = renderState.getScale();
        // For example 48 px at scale 2 gives 24 surface units.
        drawIcon(gl, texture, x, y, sizeInPixels / lastScale, pin);
    }

    /**
     * Draws a texture as a square of the given surface size on the point.
     */
    static void drawIcon(GL10 gl, Texture texture, float x, float y, float size, boolean pin) {
        // Draws nothing when bind returns false.
        if (texture.bind(gl)) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Source factor one, as for colours already multiplied by their alpha.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // White, so the colour last set by another shape, such as a circle, does not tint the
            // texture.
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glPushMatrix();
            gl.glTranslatef(x, y, 0);
            gl.glScalef(size, size, 1);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, pin ? PIN_QUAD : CENTERED_QUAD);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXTURE_COORDINATES);
            // Four vertices in a strip make the two triangles of the square.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();
            // Restores the renderer's blend function and turns texturing off again, so shapes
            // drawn next are not textured.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    @Override
    public RectF getBounds() {
        float size = sizeInPixels / lastScale;
        // A pin's top is a full size above the point; a centred icon's is half a size above.
        float top = pin ? y - size : y - size / 2;
        return new RectF(x - size / 2, top, x + size / 2, top + size);
    }

    @Override
    public void reset() {
        // Resetting the shape resets its texture.
        texture.reset();
    }

    public Texture getTexture() {
        return texture;
    }
}
