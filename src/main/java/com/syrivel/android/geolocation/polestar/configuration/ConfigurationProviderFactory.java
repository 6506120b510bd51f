package com.syrivel.android.geolocation.polestar.configuration;

import android.content.Context;

/**
 * Makes the PoleStar configuration provider, which reads the show database.
 */
public final class ConfigurationProviderFactory {

    private ConfigurationProviderFactory() {
    }

    public static PoleStarConfigurationProvider newConfigurationProvider(Context context) {
        return new DatabaseConfigurationProvider(context);
    }
}
