package com.syrivel.infrastructure.android.view.opengl.shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a simple polygon (convex or not) into triangles by ear clipping.
 */
public final class Triangulator {

    private Triangulator() {
    }

    /**
     * @param xy the polygon's points as x, y pairs, in either winding order
     * @return the triangles' points as x, y pairs, three points per triangle
     */
    public static float[] triangulate(float[] xy) {
        int count = xy.length / 2;
        List<Integer> remaining = new ArrayList<>();
        boolean clockwise = signedArea(xy) < 0;
        for (int i = 0; i < count; i++) {
            remaining.add(clockwise ? count - 1 - i : i);
        }
        float[] result = new float[Math.max(0, count - 2) * 6];
        int out = 0;
        int guard = 0;
        int i = 0;
        while (remaining.size() > 3 && guard < count * count) {
            int size = remaining.size();
            int a = remaining.get((i + size - 1) % size);
            int b = remaining.get(i % size);
            int c = remaining.get((i + 1) % size);
            if (isEar(xy, a, b, c, remaining)) {
                out = put(result, out, xy, a, b, c);
                remaining.remove(i % size);
            } else {
                i++;
            }
            guard++;
        }
        if (remaining.size() == 3) {
            out = put(result, out, xy, remaining.get(0), remaining.get(1), remaining.get(2));
        }
        float[] triangles = new float[out];
        System.arraycopy(result, 0, triangles, 0, out);
        return triangles;
    }

    private static int put(float[] result, int out, float[] xy, int a, int b, int c) {
        for (int index : new int[]{a, b, c}) {
            result[out++] = xy[index * 2];
            result[out++] = xy[index * 2 + 1];
        }
        return out;
    }

    private static boolean isEar(float[] xy, int a, int b, int c, List<Integer> remaining) {
        if (cross(xy, a, b, c) <= 0) {
            return false;
        }
        for (int p : remaining) {
            if (p != a && p != b && p != c && inside(xy, p, a, b, c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean inside(float[] xy, int p, int a, int b, int c) {
        return cross(xy, a, b, p) >= 0 && cross(xy, b, c, p) >= 0 && cross(xy, c, a, p) >= 0;
    }

    private static float cross(float[] xy, int a, int b, int c) {
        return (xy[b * 2] - xy[a * 2]) * (xy[c * 2 + 1] - xy[a * 2 + 1]) - (xy[b * 2 + 1] - xy[a * 2 + 1]) * (xy[c * 2] - xy[a * 2]);
    }

    private static float signedArea(float[] xy) {
        float area = 0;
        int count = xy.length / 2;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            area += xy[i * 2] * xy[j * 2 + 1] - xy[j * 2] * xy[i * 2 + 1];
        }
        return area / 2;
    }
}
