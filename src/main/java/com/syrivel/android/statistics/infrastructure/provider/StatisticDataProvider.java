package com.syrivel.android.statistics.infrastructure.provider;

import android.content.Context;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.IOException;

/**
 * The statistics database, where events wait until they are sent. Its empty schema is copied from
 * the assets once; show database updates leave it alone, so no stored event is lost.
 */
public class StatisticDataProvider extends DataProvider {

    private static final int DATABASE_VERSION = 1;
    private static final String ASSET_DIRECTORY = "db";

    private final DatabaseSettings settings;

    StatisticDataProvider(Context context, DatabaseSettings settings) {
        super(context, settings, DATABASE_VERSION);
        this.settings = settings;
    }

    /**
     * Copies the empty statistics database from the assets when the file does not exist yet.
     */
    @Override
    public synchronized void createDataBase(Context context) throws IOException {
        if (dataBaseDoesNotExist()) {
            FileUtils.copyChunkedFileFromAssetsToPath(context, ASSET_DIRECTORY,
                    settings.getDatabaseName(), settings.getDatabasePath());
        }
    }
}
