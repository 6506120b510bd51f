/*
 * Static helpers for the per-locale show database: creating it through a data provider, running a
 * stream of SQL statements inside one transaction, reading the last synced revision, and checking
 * whether the database is loaded. The database file name comes from a string resource plus the
 * user's current locale. As a result, the loaded check follows whichever locale is active when it
 * runs.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.IOException;

public class DatabaseService {

    private static final Logger LOGGER = Logger.getLogger();

    public static void createShowLocalizedDatabase(Context context)
            throws Exception {
        try {
            DataProvider contentProvider = DataProviderFactory.getShowDatabase(context);
            contentProvider.createDataBase(context);
        } catch (IOException ioException) {
            // Only IOException is wrapped in a RuntimeException here; any other exception from the
            // provider leaves through the declared throws Exception.
            throw new RuntimeException("Error while creating database",
                    ioException);
        }
    }

    public static void executeQueriesInTransaction(final Context context, final DatabaseRevisionsStreamReader reader) {
        final SQLiteTransaction transaction = new SQLiteTransaction();
        transaction.execute(context, new SQLiteTransaction.SQLiteTransactionTemplate() {
            @Override
            public void exec(SQLiteDatabase db)
                    throws Exception {
                String query;
                // Statements are read one at a time until the reader returns an empty string,
                // which this loop treats as the end of the stream.
                while ((query = reader.read()).length() > 0) {
                    try {
                        db.execSQL(query);
                    } catch (Exception exception) {
                        LOGGER.e(DatabaseService.class,
                                "ERROR while executing SQL query [" + query
                                        + "]", exception);
                        // The statement is logged with its text, then rethrown so exec stops at
                        // the first failing statement instead of running later ones.
                        throw exception;
                    }
                }
            }
        });
    }

    public static int resolveLastDatabaseRevision(Context context) {
        int revision;
        try {
            // The query's long result is narrowed to int. Any exception from building or running
            // the query makes the method return 0.
            revision = (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_last_rev_sync).execForLong();
        } catch (Exception exception) {
            revision = 0;
        }
        return revision;
    }

    public static boolean databaseNotLoaded(Context context) {
        return !DatabaseService.databaseIsLoaded(context);
    }

    public static boolean databaseIsLoaded(Context context) {
        String databaseName = getCurrentLocalizedDatabase(context);
        String databasePathAsString = context.getDatabasePath(databaseName).getAbsolutePath();

        int tableExist;
        Boolean isLoaded = false;

        // The file must exist before the query runs. The database counts as loaded only when the
        // check query returns exactly 1; any other value gives false.
        if (FileUtil.fileExist(databasePathAsString)) {
            tableExist = (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_check_synced_revision_exist).execForLong();
            isLoaded = tableExist == 1;
        }

        return isLoaded;
    }

    public static String getCurrentLocalizedDatabase(Context context) {
        String currentLocale = LocaleService.getUserCurrentLocaleAsString(context);
        String dbName = context.getString(R.string.database_name);
        // For example, a database_name of "show" with locale "fr_FR" gives "show.fr_FR.sqlite".
        return dbName + "." + currentLocale + ".sqlite";
    }
}
