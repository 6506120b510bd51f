package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;

/**
 * The DataProvider is a class that gives a way to get the current database
 * personalised for the current application. The database is determined
 * depending on the {@link DatabaseSettings} implementation used when calling
 * the constructor of the DataProvider. Furthermore the database is copied from
 * the assets by {@link #createDataBase(Context)} when it is not loaded yet.
 * 
 */
public class DataProvider extends SQLiteOpenHelper implements IDataProvider {

    private static final Logger LOGGER = Logger.getLogger();

    private final String databaseName;

    private final String databasePath;

    /**
     * Instantiates a new data provider.
     * 
     * @param context
     *            the context
     * @param settings
     *            the settings to be used to get the database name and path
     * @param databaseVersion
     *            the version of the database
     */
    protected DataProvider(Context context, final DatabaseSettings settings, final int databaseVersion) {
        // SQLiteOpenHelper opens the file by name in the app's database directory. The settings
        // path is used only for the existence check, and the asset copy writes to
        // context.getDatabasePath(name), so both must refer to the same file.
        super(context, settings.getDatabaseName(), null, databaseVersion);
        this.databaseName = settings.getDatabaseName();
        this.databasePath = settings.getDatabasePath();
    }

    /**
     * No schema is created here. Opening a missing database yields an empty file, and its content
     * comes from the asset copy in createDataBase.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    public synchronized void createDataBase(final Context context) throws Exception {
        // Opening and closing once makes SQLiteOpenHelper create the empty file and its directory,
        // so the copy has a destination.
        if (dataBaseDoesNotExist()) {
            SQLiteDatabase database = getReadableDatabaseWrapper();
            database.close();
        }
        // The copy runs whenever DatabaseService reports the database as not loaded, whether or
        // not the file already existed, and overwrites it. The method is synchronized so two
        // callers on this instance cannot copy at once.
        if (DatabaseService.databaseNotLoaded(context)) {
            try {
                copyDatabaseFromAssets(context);
            } catch (Exception e) {
                throw new Exception("Error copying database", e);
            }
        }
    }

    /**
     * Checks whether the database file is missing.
     * 
     * @return true if the database does not exist yet
     */
    protected boolean dataBaseDoesNotExist() {
        final File checkDb = new File(databasePath);
        return !checkDb.exists();
    }

    /**
     * Copies the database from the assets over the application database
     * 
     * @param context
     *            the context used to reach the assets and the database path
     * @throws Exception
     */
    private void copyDatabaseFromAssets(Context context) throws Exception {
        LOGGER.i(DataProvider.class, "Database:" + databaseName + " is going to be erased...");
        FileUtils.copyChunkedFileFromAssetsToPath(context, "db", databaseName, context.getDatabasePath(databaseName)
                .getAbsolutePath());
        LOGGER.i(DataProvider.class, "Database:" + databaseName + " has been created correctly!");
    }

    /**
     * A version change runs no migration. The schema changes only when the asset copy replaces the
     * file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws when the
     * stored version is higher than the requested one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Cursor rawQuery(String sql) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);
        return getReadableDatabaseWrapper().rawQuery(sql, null);
    }

    @Override
    public Cursor rawQuery(final String sql, final String[] params) {
        LOGGER.d(DataProvider.class, "SQL : [" + sql + "] with params [" + params + "]");
        SQLiteDatabase sqLiteDatabase = getReadableDatabaseWrapper();
        return sqLiteDatabase.rawQuery(sql, params);
    }

    /**
     * Writes also go through here. getReadableDatabase normally returns the same writable database
     * and falls back to read-only only when it cannot be opened for writing.
     */
    private SQLiteDatabase getReadableDatabaseWrapper() {
        return getReadableDatabase();
    }

    /**
     * SQL errors are logged and swallowed, so callers get no signal of failure.
     */
    @Override
    public void execSQL(String sql, Object... bindArgs) {
        LOGGER.d(DataProvider.class, "SQL : " + sql);
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabaseWrapper();
            sqLiteDatabase.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            LOGGER.e(DataProvider.class, "ERROR WHILE EXECUTING SQL : " + sql, e);
        }
    }

    /**
     * This differs from execSQL only in logging the statement after it succeeds instead of before
     * running it.
     */
    @Override
    public void quietExecSQL(String sql, Object... bindArgs) {
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabaseWrapper();
            sqLiteDatabase.execSQL(sql, bindArgs);
            LOGGER.d(DataProvider.class, "SQL : " + sql);
        } catch (SQLException e) {
            LOGGER.e(DataProvider.class, "ERROR WHILE EXECUTING SQL : " + sql, e);
        }
    }

    /**
     * Returns 0 when the query yields no row. Other SQLite errors are logged and rethrown, and the
     * statement is closed in every case.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public long simpleQueryForLong(String sql) {
        long count = 0L;
        SQLiteStatement statement = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabaseWrapper();
            statement = sqLiteDatabase.compileStatement(sql);
            LOGGER.d(DataProvider.class, "SQL : " + sql);
            count = statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            // no row: 0 is returned
        } catch (SQLiteException exception) {
            LOGGER.e(DataProvider.class, "ERROR WHILE EXECUTING SQL.", exception);
            throw exception;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return count;
    }

    /**
     * Returns "" when the query yields no row. Other SQLite errors are logged and rethrown, and
     * the statement is always closed.
     */
    @Override
    public String simpleQueryForString(String sql) {
        String result = "";
        SQLiteStatement statement = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabaseWrapper();
            statement = sqLiteDatabase.compileStatement(sql);
            LOGGER.d(DataProvider.class, "SQL : " + sql);
            result = statement.simpleQueryForString();
        } catch (SQLiteDoneException e) {
            // no row: an empty string is returned
        } catch (SQLiteException exception) {
            LOGGER.e(DataProvider.class, "ERROR WHILE EXECUTING SQL.", exception);
            throw exception;
        } finally {
            if (statement != null)
                statement.close();
        }
        return result;
    }
}
