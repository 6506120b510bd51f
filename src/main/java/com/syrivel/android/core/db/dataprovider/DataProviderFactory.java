/*
 * Keeps one DataProvider per absolute database path in a static map, and builds it the first time
 * that path is asked for. The path comes from the database name of the current locale. The method
 * is synchronized, so two first calls at once cannot build two providers for one path. A locale
 * change gives a new path and a second cached provider.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.service.DatabaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the DataProvider of the show database of the user's current locale. One provider is kept
 * per database file, so every caller shares its connection.
 */
public final class DataProviderFactory {

    private static final int SHOW_DATABASE_VERSION = 1;

    private static final Map<String, DataProvider> PROVIDERS = new HashMap<String, DataProvider>();

    private DataProviderFactory() {
    }

    public static synchronized DataProvider getShowDatabase(Context context) {
        // The cache is static, so the application context is stored when there is one rather than
        // the caller's context.
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String name = DatabaseService.getCurrentLocalizedDatabase(applicationContext);
        final String path = applicationContext.getDatabasePath(name).getAbsolutePath();
        DataProvider provider = PROVIDERS.get(path);
        if (provider == null) {
            provider = new DataProvider(applicationContext, new DatabaseSettings() {
                @Override
                public String getDatabaseName() {
                    return name;
                }

                @Override
                public String getDatabasePath() {
                    return path;
                }
            }, SHOW_DATABASE_VERSION);
            // Entries are never removed, so a cached provider stays for the life of the process.
            PROVIDERS.put(path, provider);
        }
        return provider;
    }
}
