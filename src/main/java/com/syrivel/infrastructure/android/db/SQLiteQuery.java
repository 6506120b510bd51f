package com.syrivel.infrastructure.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.IDataProvider;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQL statement with named parameters (":name"). Each ":name" token of the text whose
 * parameter was added is replaced by a "?" and its value is bound as a real parameter, so values
 * are never pasted into the SQL. A token is the whole identifier after the colon: ":1" never
 * matches the start of ":10". Tokens inside quoted literals and comments are left alone, and so
 * are tokens with no added parameter.
 */
public class SQLiteQuery {

    /**
     * Reads a result. applyTemplate hands it the cursor already on the first row; list hands it
     * each row in turn.
     */
    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }

    private static final Logger LOGGER = Logger.getLogger();

    private final IDataProvider dataProvider;
    private final String sql;
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SQLiteQuery(IDataProvider dataProvider, String sql) {
        this.dataProvider = dataProvider;
        this.sql = sql;
    }

    /**
     * A null value is bound as NULL.
     */
    public SQLiteQuery addStringParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public SQLiteQuery addParam(String name, int value) {
        params.put(name, Long.valueOf(value));
        return this;
    }

    /**
     * Dates are bound as text in the SQL date format ("yyyy-MM-dd HH:mm:ss").
     */
    public SQLiteQuery addDateParam(String name, Date value) {
        params.put(name, value == null ? null : SimpleDateFormatCache.getSQLDateFormat().format(value));
        return this;
    }

    public SQLiteQuery addNullableParam(String name, String value) {
        return addStringParam(name, value);
    }

    public SQLiteQuery addNullableParam(String name, Integer value) {
        params.put(name, value == null ? null : Long.valueOf(value.longValue()));
        return this;
    }

    /**
     * true is bound as 1 and false as 0.
     */
    public SQLiteQuery addNullableParam(String name, Boolean value) {
        params.put(name, value == null ? null : Long.valueOf(value.booleanValue() ? 1L : 0L));
        return this;
    }

    public SQLiteQuery addNullableParam(String name, Date value) {
        return addDateParam(name, value);
    }

    /**
     * The token becomes one "?" per value, for use in "IN (:name)". An empty or null array binds a
     * single NULL, which matches nothing.
     */
    public SQLiteQuery addStringArrayParam(String name, String[] values) {
        params.put(name, values == null || values.length == 0 ? new String[] { null } : values.clone());
        return this;
    }

    /**
     * Runs a statement that returns no rows. Errors are logged by the data provider.
     */
    public void exec() {
        Statement statement = bind();
        dataProvider.execSQL(statement.sql, statement.args);
    }

    /**
     * The caller closes the cursor.
     */
    public Cursor execForCursor() {
        final Statement statement = bind();
        LOGGER.d(SQLiteQuery.class, "SQL : [" + statement.sql + "] with " + Arrays.toString(statement.args));
        SQLiteDatabase database = dataProvider.getReadableDatabase();
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                    android.database.sqlite.SQLiteQuery query) {
                for (int i = 0; i < statement.args.length; i++) {
                    Object arg = statement.args[i];
                    if (arg == null) {
                        query.bindNull(i + 1);
                    } else if (arg instanceof Long) {
                        query.bindLong(i + 1, (Long) arg);
                    } else {
                        query.bindString(i + 1, arg.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, statement.sql, null, null);
    }

    /**
     * @return the first column of the first row, or "" when there is no row or the value is NULL
     */
    public String execForString() {
        Cursor cursor = execForCursor();
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the first column of the first row, or 0 when there is no row or the value is NULL
     */
    public long execForLong() {
        Cursor cursor = execForCursor();
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    public int execForInt() {
        return (int) execForLong();
    }

    /**
     * A number reads as true when it is not 0, text when it is "true" in any letter case.
     */
    public boolean execForBoolean() {
        return SQLiteQueryUtils.toBoolean(execForString());
    }

    /**
     * Runs the template on the first row. With no row, or when the query or the template fails,
     * the default value is returned.
     */
    public <T> T applyTemplate(SqliteTemplate<T> template, T defaultValue) {
        Cursor cursor = null;
        try {
            cursor = execForCursor();
            if (cursor.moveToFirst()) {
                return template.execute(cursor);
            }
        } catch (Exception exception) {
            LOGGER.w(SQLiteQuery.class, "Unable to read the result of [" + sql + "]", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    /**
     * Runs the template on every row and collects what it returns. When the query or the
     * template fails the list is empty.
     */
    public <T> List<T> list(SqliteTemplate<T> template) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = execForCursor();
            while (cursor.moveToNext()) {
                result.add(template.execute(cursor));
            }
        } catch (Exception exception) {
            LOGGER.w(SQLiteQuery.class, "Unable to read the result of [" + sql + "]", exception);
            result.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Replaces the known ":name" tokens by "?" and lists their values in order.
     */
    private Statement bind() {
        StringBuilder out = new StringBuilder(sql.length());
        List<Object> args = new ArrayList<Object>();
        int length = sql.length();
        int i = 0;
        while (i < length) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '`') {
                int end = sql.indexOf(c, i + 1);
                // a doubled quote inside the literal escapes it
                while (end >= 0 && end + 1 < length && sql.charAt(end + 1) == c) {
                    end = sql.indexOf(c, end + 2);
                }
                end = end < 0 ? length : end + 1;
                out.append(sql, i, end);
                i = end;
            } else if (c == '-' && i + 1 < length && sql.charAt(i + 1) == '-') {
                int end = sql.indexOf('\n', i);
                end = end < 0 ? length : end;
                out.append(sql, i, end);
                i = end;
            } else if (c == '/' && i + 1 < length && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                end = end < 0 ? length : end + 2;
                out.append(sql, i, end);
                i = end;
            } else if (c == ':') {
                int end = i + 1;
                while (end < length && isTokenChar(sql.charAt(end))) {
                    end++;
                }
                String token = sql.substring(i, end);
                if (end > i + 1 && params.containsKey(token)) {
                    appendParameter(out, args, params.get(token));
                } else {
                    out.append(token);
                }
                i = end;
            } else {
                out.append(c);
                i++;
            }
        }
        return new Statement(out.toString(), args.toArray());
    }

    private static void appendParameter(StringBuilder out, List<Object> args, Object value) {
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            for (int i = 0; i < values.length; i++) {
                out.append(i == 0 ? "?" : ", ?");
                args.add(values[i]);
            }
        } else {
            out.append('?');
            args.add(value);
        }
    }

    private static boolean isTokenChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static class Statement {
        final String sql;
        final Object[] args;

        Statement(String sql, Object[] args) {
            this.sql = sql;
            this.args = args;
        }
    }
}
