package com.syrivel.domain.map.route.astar;

/**
 * Distances used by the path search.
 */
public final class AStarUtil {

    private AStarUtil() {
    }

    /**
     * Straight-line distance between two points.
     */
    public static float resolveDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
