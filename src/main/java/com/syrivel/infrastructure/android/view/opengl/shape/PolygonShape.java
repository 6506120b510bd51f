package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.Color;
import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A filled polygon of one colour.
 */
public class PolygonShape extends OpenGLShape {

    private final float[] points;
    private final FloatBuffer triangles;
    private final int vertexCount;
    private final RectF bounds;
    private int color;

    /**
     * @param points x, y pairs in surface coordinates
     */
    public PolygonShape(float[] points, int color) {
        this.points = points.clone();
        this.color = color;
        float[] triangulated = Triangulator.triangulate(points);
        this.triangles = GLBuffers.newFloatBuffer(triangulated);
        this.vertexCount = triangulated.length / 2;
        this.bounds = boundsOf(points);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper renderState) {
        drawTriangles(gl, triangles, vertexCount, color);
    }

    static void drawTriangles(GL10 gl, FloatBuffer triangles, int vertexCount, int color) {
        gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, triangles);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
    }

    @Override
    public RectF getBounds() {
        return new RectF(bounds);
    }

    /**
     * Even-odd test of the point against the polygon's edges.
     */
    @Override
    public boolean hitTest(float x, float y) {
        return isVisible() && contains(points, x, y);
    }

    public static boolean contains(float[] points, float x, float y) {
        boolean inside = false;
        int count = points.length / 2;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            float xi = points[i * 2];
            float yi = points[i * 2 + 1];
            float xj = points[j * 2];
            float yj = points[j * 2 + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static RectF boundsOf(float[] points) {
        RectF rect = new RectF();
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            if (i == 0) {
                rect.set(x, y, x, y);
            } else {
                rect.set(Math.min(rect.left, x), Math.min(rect.top, y), Math.max(rect.right, x), Math.max(rect.bottom, y));
            }
        }
        return rect;
    }
}
