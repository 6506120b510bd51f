package com.syrivel.android.core.db.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to one SQLite database: raw queries, statements, and the database itself for
 * parameter binding and transactions.
 */
public interface IDataProvider {

    Cursor rawQuery(String sql);

    Cursor rawQuery(String sql, String[] params);

    void execSQL(String sql, Object... bindArgs);

    void quietExecSQL(String sql, Object... bindArgs);

    @Deprecated
    long simpleQueryForLong(String sql);

    String simpleQueryForString(String sql);

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}
