package com.syrivel.infrastructure.android.view.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Reads values out of XML styles.
 */
public final class StyleUtils {

    private static final int[] TEXT_COLOR = { android.R.attr.textColor };

    private StyleUtils() {
    }

    /**
     * @return the text colour of the style, or black when the style sets none
     */
    public static int getColorFromXmlStyles(int styleResId, Resources resources) {
        TypedArray attributes = resources.newTheme().obtainStyledAttributes(styleResId, TEXT_COLOR);
        try {
            return attributes.getColor(0, Color.BLACK);
        } finally {
            attributes.recycle();
        }
    }
}
