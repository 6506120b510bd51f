package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.NullBundle;

/**
 * Makes the bundles the map saves its state in.
 */
public class SerializerFactory {

    /**
     * Preferences file of the location picked as the user's own booth.
     */
    public static final String LOCATION_PREFERENCES = "map.location";

    private SerializerFactory() {
    }

    public static IBundle createEmptyBundle() {
        return new AndroidBundle(new Bundle());
    }

    public static IBundle createFromBundle(Bundle bundle) {
        return new AndroidBundle(bundle);
    }

    public static IBundle createNullBundle() {
        return new NullBundle();
    }

    public static IBundle createLocationSerializer(Context context) {
        return new PreferencesBundle(context.getSharedPreferences(LOCATION_PREFERENCES, Context.MODE_PRIVATE));
    }
}
