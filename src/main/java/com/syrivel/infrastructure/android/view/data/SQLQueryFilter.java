package com.syrivel.infrastructure.android.view.data;

import android.content.Context;

import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the tokens any list query may use: ":now" becomes the current time as an SQL date
 * literal, such as '2031-06-10 14:05:00', so a list can show what is on now or still to come.
 * ":nowhere" or ":now_x" are other tokens and stay as they are.
 */
public final class SQLQueryFilter {

    private static final Pattern NOW = Pattern.compile(":now(?![A-Za-z0-9_])");

    private SQLQueryFilter() {
    }

    public static String replaceCommonToken(Context context, String query) {
        String now = "'" + SimpleDateFormatCache.getSQLDateFormat().format(new Date()) + "'";
        return NOW.matcher(query).replaceAll(Matcher.quoteReplacement(now));
    }
}
