package com.syrivel.android.statistics.infrastructure.provider;

import android.content.Context;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the provider of the statistics database. One provider is kept per database file, so every
 * caller shares its connection; a closed provider opens again on its next query.
 */
public final class StatDataProviderFactory {

    public static final String DATABASE_NAME = "statistics.sqlite";

    private static final Map<String, StatisticDataProvider> PROVIDERS = new HashMap<String, StatisticDataProvider>();

    private StatDataProviderFactory() {
    }

    public static synchronized StatisticDataProvider getStatDatabase(Context context) {
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String path = applicationContext.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        StatisticDataProvider provider = PROVIDERS.get(path);
        if (provider == null) {
            provider = new StatisticDataProvider(applicationContext, new DatabaseSettings() {
                @Override
                public String getDatabaseName() {
                    return DATABASE_NAME;
                }

                @Override
                public String getDatabasePath() {
                    return path;
                }
            });
            PROVIDERS.put(path, provider);
        }
        return provider;
    }
}
