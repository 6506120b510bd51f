/*
 * Holds a mutable two-float map point with value equality, and a shared NaN point that stands for
 * no point.
 */
package com.syrivel.domain.map.utils;

import java.io.Serializable;

/**
 * A point in map coordinates.
 */
public class PointF implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stands for no point.
     */
    public static final PointF NULL_POINT = new PointF(Float.NaN, Float.NaN);

    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointF)) {
            return false;
        }
        PointF other = (PointF) o;
        // Float.compare treats NaN as equal to NaN, so NULL_POINT equals itself, and it tells 0.0f
        // from -0.0f; floatToIntBits in hashCode draws the same distinctions, so equal points hash
        // alike.
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
