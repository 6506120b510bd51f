package com.syrivel.android.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen density as the density qualifiers name it ("mdpi", "hdpi", ...), which the show's
 * images carry in their paths and names.
 */
public final class DensityUtils {

    private static final String NAME_SEPARATOR = "_";

    private DensityUtils() {
    }

    /**
     * @return the density qualifier of the screen: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi
     */
    public static String getScreenDensityAsString(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    /**
     * @return the resolution that prefixes the names of the splash screen images, the density
     *         qualifier ("hdpi" for "hdpi_splash1.png")
     */
    public static String resolveResolution(Context context) {
        return getScreenDensityAsString(context);
    }

    /**
     * @return the path of the image for the screen's density: its file name prefixed with the
     *         density qualifier and "_" ("splash/splash1.png" gives "splash/hdpi_splash1.png"),
     *         unchanged when the name already carries it
     */
    public static String resolveImageUrlAccordingScreenDensity(Context context, String imagePath) {
        String prefix = getScreenDensityAsString(context) + NAME_SEPARATOR;
        int nameStart = imagePath.lastIndexOf('/') + 1;
        if (imagePath.startsWith(prefix, nameStart)) {
            return imagePath;
        }
        return imagePath.substring(0, nameStart) + prefix + imagePath.substring(nameStart);
    }
}
