/*
 * Contract for creating a PositionConverter from an Android Context.
 */
package com.syrivel.android.geolocation.polestar.position;

import android.content.Context;

public interface PositionConverterFactory {
    PositionConverter newConverter(Context context);
}
