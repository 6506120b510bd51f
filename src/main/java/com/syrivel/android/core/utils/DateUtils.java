package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.android.R;

import java.util.Date;

/**
 * Formats dates for display with the patterns of the string resources, in the user's locale.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** e.g. "Tuesday, March 14, 9:30 AM" */
    public static String formatLongWeekdayLongMonthAndHour(Context context, Date date) {
        return format(context, R.string.date_format_long_weekday_long_month_hour, date);
    }

    /** e.g. "Tuesday, March 14" */
    public static String formatLongWeekdayLongMonth(Context context, Date date) {
        return format(context, R.string.date_format_long_weekday_long_month, date);
    }

    /** e.g. "March 14, 9:30 AM" */
    public static String formatLongMonthAndHour(Context context, Date date) {
        return format(context, R.string.date_format_long_month_hour, date);
    }

    /** e.g. "9:30 AM" */
    public static String formatHourMinute(Context context, Date date) {
        return format(context, R.string.date_format_hour_minute, date);
    }

    /** e.g. "9" */
    public static String formatHourOnly(Context context, Date date) {
        return format(context, R.string.date_format_hour_only, date);
    }

    /** e.g. "AM"; empty where the locale's hours need none */
    public static String formatHourExtensionOnly(Context context, Date date) {
        return format(context, R.string.date_format_hour_extension_only, date);
    }

    /** e.g. "Tue, Mar 14" */
    public static String formatShortDayShortMonth(Context context, Date date) {
        return format(context, R.string.date_format_short_day_short_month, date);
    }

    private static String format(Context context, int patternResId, Date date) {
        String pattern = context.getString(patternResId);
        return pattern.length() == 0 ? "" : SimpleDateFormatCache.getSimpleDateFormatForCurrentLocale(context, patternResId).format(date);
    }
}
