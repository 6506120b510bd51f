package com.syrivel.android.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads fields of JSON text.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * @throws JSONException when the text is not a JSON object or the field is not a boolean
     */
    public static boolean getBoolean(String json, String fieldName) throws JSONException {
        return new JSONObject(json).getBoolean(fieldName);
    }
}
