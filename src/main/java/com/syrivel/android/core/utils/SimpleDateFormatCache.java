package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.locale.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one SimpleDateFormat per pattern and locale for each thread, as the formats are costly to
 * build and not thread safe.
 */
public final class SimpleDateFormatCache {

    /**
     * Format of the dates stored in the database.
     */
    public static final String SQL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    private SimpleDateFormatCache() {
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern, Locale locale) {
        String key = pattern + '|' + locale;
        Map<String, SimpleDateFormat> formats = FORMATS.get();
        SimpleDateFormat format = formats.get(key);
        if (format == null) {
            format = new SimpleDateFormat(pattern, locale);
            formats.put(key, format);
        }
        return format;
    }

    public static SimpleDateFormat getSQLDateFormat() {
        return getSimpleDateFormat(SQL_DATE_FORMAT, Locale.US);
    }

    /**
     * The pattern comes from a string resource and the locale is the user's current one.
     */
    public static SimpleDateFormat getSimpleDateFormatForCurrentLocale(Context context, int patternResId) {
        Locale locale = LocaleUtils.localeFromString(LocaleService.getUserCurrentLocaleAsString(context));
        return getSimpleDateFormat(context.getString(patternResId), locale);
    }
}
