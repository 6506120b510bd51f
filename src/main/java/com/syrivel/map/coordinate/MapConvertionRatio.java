/*
 * Multiplies x and y by their own fixed factors: with 0.5 for both, the point (100, 40) becomes
 * (50, 20).
 */
package com.syrivel.map.coordinate;

/**
 * Scales map coordinates into another coordinate space.
 */
public class MapConvertionRatio {

    private final float ratioX;
    private final float ratioY;

    public MapConvertionRatio(float ratioX, float ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public float convertX(float x) {
        return x * ratioX;
    }

    public float convertY(float y) {
        return y * ratioY;
    }
}
