package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

/**
 * Builds queries from SQL text or from the id of a string resource holding it. Show data and
 * generic queries both run on the show database of the current locale, which also holds the user
 * data.
 */
public final class SQLiteQueryFactory {

    private SQLiteQueryFactory() {
    }

    public static SQLiteQuery buildShowDataQuery(Context context, int sqlResId) {
        return buildShowDataQuery(context, context.getString(sqlResId));
    }

    public static SQLiteQuery buildShowDataQuery(Context context, String sql) {
        return buildSQLQuery(DataProviderFactory.getShowDatabase(context), sql);
    }

    public static SQLiteQuery buildShowDataQueryWithNoParameter(Context context, int sqlResId) {
        return buildShowDataQuery(context, sqlResId);
    }

    public static SQLiteQuery buildGenericQuery(Context context, int sqlResId) {
        return buildShowDataQuery(context, sqlResId);
    }

    public static SQLiteQuery buildSQLQuery(DataProvider dataProvider, String sql) {
        return new SQLiteQuery(dataProvider, sql);
    }

    /**
     * Runs the SQL as it is, with no parameter. The caller closes the cursor.
     */
    public static Cursor buildShowDataCursor(Context context, String sql) {
        return DataProviderFactory.getShowDatabase(context).rawQuery(sql);
    }
}
