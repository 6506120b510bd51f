package com.syrivel.infrastructure.android.db;

import android.database.Cursor;

import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Reads cursor columns by name. A column the cursor lacks reads like a NULL value.
 */
public final class SQLiteQueryUtils {

    /**
     * Format of the show days in the edition configuration.
     */
    private static final String EDITION_CONFIG_DATE_FORMAT = "yyyy-MM-dd";

    private SQLiteQueryUtils() {
    }

    /**
     * @return the text of the column, null when the column is missing or NULL
     */
    public static String getStringFromFieldName(Cursor cursor, String fieldName) {
        int index = cursor.getColumnIndex(fieldName);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static String getString(Cursor cursor, String fieldName, String defaultValue) {
        String value = getStringFromFieldName(cursor, fieldName);
        return value == null ? defaultValue : value;
    }

    /**
     * @return the column as an int, 0 when it is missing or NULL
     */
    public static int getInt(Cursor cursor, String fieldName) {
        int index = cursor.getColumnIndex(fieldName);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    /**
     * A number reads as true when it is not 0, text when it is "true" in any letter case; a
     * missing or NULL column reads as false.
     */
    public static boolean getBoolean(Cursor cursor, String fieldName) {
        return toBoolean(getStringFromFieldName(cursor, fieldName));
    }

    /**
     * @return the column parsed with the SQL date format, null when it is missing, NULL or not a
     *         date
     */
    public static Date getDateTimeFromFieldName(Cursor cursor, String fieldName) {
        return parseDateTime(cursor, fieldName, null);
    }

    public static Date parseDateTime(String value) throws ParseException {
        if (value == null) {
            throw new ParseException("No date", 0);
        }
        return SimpleDateFormatCache.getSQLDateFormat().parse(value);
    }

    public static Date parseDateTime(Cursor cursor, String fieldName, Date defaultValue) {
        try {
            return parseDateTime(getStringFromFieldName(cursor, fieldName));
        } catch (ParseException exception) {
            return defaultValue;
        }
    }

    /**
     * Parses a show day of the edition configuration ("yyyy-MM-dd"), giving its midnight.
     */
    public static Date parseEditionConfigDate(String value) throws ParseException {
        if (value == null) {
            throw new ParseException("No date", 0);
        }
        return SimpleDateFormatCache.getSimpleDateFormat(EDITION_CONFIG_DATE_FORMAT, Locale.US).parse(value);
    }

    static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        try {
            return Double.parseDouble(value) != 0;
        } catch (NumberFormatException notANumber) {
            return Boolean.parseBoolean(value.trim());
        }
    }
}
