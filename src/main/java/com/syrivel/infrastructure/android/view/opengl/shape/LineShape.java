package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A polyline of a given width in surface units, made of one quad per segment with a round joint
 * at every point.
 */
public class LineShape extends OpenGLShape {

    private static final int JOINT_SEGMENTS = 8;

    private final float[] points;
    private final float width;
    private final int color;
    private final FloatBuffer triangles;
    private final int vertexCount;
    private final RectF bounds;

    /**
     * @param points x, y pairs in surface coordinates
     */
    public LineShape(float[] points, float width, int color) {
        this.points = points.clone();
        this.width = width;
        this.color = color;
        float[] mesh = buildMesh(points, width / 2f);
        this.triangles = GLBuffers.newFloatBuffer(mesh);
        this.vertexCount = mesh.length / 2;
        RectF rect = PolygonShape.boundsOf(points);
        rect.inset(-width / 2f, -width / 2f);
        this.bounds = rect;
    }

    private static float[] buildMesh(float[] points, float half) {
        int count = points.length / 2;
        float[] mesh = new float[Math.max(0, count - 1) * 12 + count * JOINT_SEGMENTS * 6];
        int out = 0;
        for (int i = 0; i + 1 < count; i++) {
            float x1 = points[i * 2];
            float y1 = points[i * 2 + 1];
            float x2 = points[i * 2 + 2];
            float y2 = points[i * 2 + 3];
            float length = (float) Math.hypot(x2 - x1, y2 - y1);
            float nx = length == 0 ? 0 : -(y2 - y1) / length * half;
            float ny = length == 0 ? 0 : (x2 - x1) / length * half;
            float[] quad = {x1 + nx, y1 + ny, x1 - nx, y1 - ny, x2 + nx, y2 + ny,
                    x2 + nx, y2 + ny, x1 - nx, y1 - ny, x2 - nx, y2 - ny};
            System.arraycopy(quad, 0, mesh, out, quad.length);
            out += quad.length;
        }
        for (int i = 0; i < count; i++) {
            float x = points[i * 2];
            float y = points[i * 2 + 1];
            for (int s = 0; s < JOINT_SEGMENTS; s++) {
                double a1 = 2 * Math.PI * s / JOINT_SEGMENTS;
                double a2 = 2 * Math.PI * (s + 1) / JOINT_SEGMENTS;
                mesh[out++] = x;
                mesh[out++] = y;
                mesh[out++] = x + (float) Math.cos(a1) * half;
                mesh[out++] = y + (float) Math.sin(a1) * half;
                mesh[out++] = x + (float) Math.cos(a2) * half;
                mesh[out++] = y + (float) Math.sin(a2) * half;
            }
        }
        return mesh;
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper renderState) {
        PolygonShape.drawTriangles(gl, triangles, vertexCount, color);
    }

    @Override
    public RectF getBounds() {
        return new RectF(bounds);
    }

    /**
     * Hit within half the width of any segment.
     */
    @Override
    public boolean hitTest(float x, float y) {
        boolean hit = false;
        int count = points.length / 2;
        for (int i = 0; i + 1 < count && !hit; i++) {
            hit = distanceToSegment(x, y, points[i * 2], points[i * 2 + 1], points[i * 2 + 2], points[i * 2 + 3]) <= width / 2f;
        }
        return isVisible() && hit;
    }

    private static float distanceToSegment(float x, float y, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / lengthSquared));
        return (float) Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }

    public int getColor() {
        return color;
    }

    public float[] getPoints() {
        return points.clone();
    }
}
