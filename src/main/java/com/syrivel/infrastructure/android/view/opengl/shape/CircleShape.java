/*
 * One unit-radius triangle fan is built once and shared by all circles; each draw moves it to the
 * centre and scales it to the radius. A circle fixed on screen turns its pixel radius into surface
 * units with the scale read at its last draw, and its bounds and hit test use that same scale.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A filled disc. Its radius is in surface units, or in screen pixels when fixed on screen (then
 * it keeps its size whatever the zoom).
 */
public class CircleShape extends OpenGLShape {

    /**
     * Gives a fan of 26 vertices: the centre, then 25 rim points, the last one repeating the first
     * to close the disc.
     */
    private static final int SEGMENTS = 24;
    private static final FloatBuffer UNIT_DISC = buildUnitDisc();

    private volatile float centerX;
    private volatile float centerY;
    private volatile float radius;
    private final boolean fixedOnScreen;
    private volatile int color;
    /**
     * Stays 1 until the first draw, so before it a fixed radius counts as surface units.
     */
    private volatile float lastScale = 1f;

    public CircleShape(float centerX, float centerY, float radius, int color, boolean fixedOnScreen) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.color = color;
        this.fixedOnScreen = fixedOnScreen;
    }

    private static FloatBuffer buildUnitDisc() {
        // Vertex 0 stays at (0, 0) because a new array is zero-filled, which makes it the fan's
        // centre; s = SEGMENTS gives angle 2π, the same point as s = 0.
        float[] fan = new float[(SEGMENTS + 2) * 2];
        for (int s = 0; s <= SEGMENTS; s++) {
            double angle = 2 * Math.PI * s / SEGMENTS;
            fan[(s + 1) * 2] = (float) Math.cos(angle);
            fan[(s + 1) * 2 + 1] = (float) Math.sin(angle);
        }
        return GLBuffers.newFloatBuffer(fan);
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper renderState) {
        lastScale = renderState.getScale();
        float r = surfaceRadius();
        gl.glPushMatrix();
        gl.glTranslatef(centerX, centerY, 0);
        // Scaling the unit disc by r gives radius r without rebuilding any vertices.
        gl.glScalef(r, r, 1);
        // Unpacks an ARGB int; >>> keeps the alpha from turning negative. For example 0x80FF0000
        // gives red 1, green 0, blue 0, alpha about 0.5.
        gl.glColor4f(((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f, ((color >>> 24) & 255) / 255f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, UNIT_DISC);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SEGMENTS + 2);
        gl.glPopMatrix();
    }

    private float surfaceRadius() {
        // For example radius 20 px at scale 4 gives 5 surface units, which is again 20 px on
        // screen.
        return fixedOnScreen ? radius / lastScale : radius;
    }

    @Override
    public RectF getBounds() {
        float r = surfaceRadius();
        return new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // A point on the rim counts as a hit; a circle that is not visible is never hit.
        return isVisible() && Math.hypot(x - centerX, y - centerY) <= surfaceRadius();
    }
}
