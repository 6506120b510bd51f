package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Reads the parameters a page was opened with from the intent of the activity that shows it.
 */
public class PageUtils {

    private static final String ENTITY_ID_KEY = "targetParameterValue";

    /**
     * @return the id of the entity the page shows, or null when the context is not an activity
     *         or the page was opened without one
     */
    public static String resolveEntityId(Context context) {
        return resolvePageParameter(context, ENTITY_ID_KEY);
    }

    /**
     * @return the string extra of the page's intent, or null when the context is not an activity
     *         or the extra is absent
     */
    public static String resolvePageParameter(Context context, String parameterName) {
        if (context instanceof Activity) {
            return ((Activity) context).getIntent().getStringExtra(parameterName);
        }
        return null;
    }
}
