/*
 * Static helpers that split a packed ARGB int into its four 8-bit channels, each scaled to a 0 to
 * 1 float.
 */
package com.syrivel.infrastructure.android.view.map.utils;

/**
 * Splits an ARGB colour into the 0 to 1 components GL takes.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static float getAlphaFloat(int color) {
        // For 0x80FF0000 the alpha byte is 0x80, giving 128/255, about 0.502.
        return ((color >>> 24) & 255) / 255f;
    }

    public static float getRedFloat(int color) {
        return ((color >> 16) & 255) / 255f;
    }

    public static float getGreenFloat(int color) {
        return ((color >> 8) & 255) / 255f;
    }

    public static float getBlueFloat(int color) {
        return (color & 255) / 255f;
    }
}
