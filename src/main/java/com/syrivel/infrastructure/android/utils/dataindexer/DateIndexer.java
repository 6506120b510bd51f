/*
 * Maps cursor rows to day sections and back for a list's section index. setCursor rebuilds the day
 * list and its labels, either from the fixed days or by scanning every row. The two lookups move
 * the shared cursor to read row dates and then put it back where it was. getPositionForSection
 * scans from the first row, so its cost grows with the row count.
 */
package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One section per day over a date column of a cursor sorted on that column. The days are either
 * given (the show days, ascending), a row then falling in the last day that starts at or before
 * it, or the distinct days of the rows in the cursor's order, ascending or descending. A row
 * without a date is in the first section.
 */
class DateIndexer implements ICursorSectionIndexer {

    private final int columnIndex;
    /**
     * Null means the sections come from the rows' own days; it is kept so every setCursor can
     * choose again.
     */
    private final Date[] fixedDays;
    private Cursor cursor;
    /**
     * Start-of-day dates, one per section and parallel to sections; empty until there are fixed
     * days or dated rows.
     */
    private Date[] days = new Date[0];
    private String[] sections = new String[0];

    DateIndexer(Cursor cursor, int columnIndex, Date[] fixedDays) {
        this.columnIndex = columnIndex;
        this.fixedDays = fixedDays;
        setCursor(cursor);
    }

    @Override
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        days = fixedDays != null ? startsOfDays(fixedDays) : distinctDays();
        // Each label is the abbreviated weekday, day of month and abbreviated month in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        sections = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            sections[i] = format.format(days[i]);
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Section 0 and any lower index map to the first row.
        if (cursor == null || days.length == 0 || sectionIndex <= 0) {
            return 0;
        }
        int savedPosition = cursor.getPosition();
        try {
            int count = cursor.getCount();
            for (int position = 0; position < count; position++) {
                // The first row whose section reaches the asked one; e.g. asking for section 2
                // when rows fall only in sections 0 and 3 gives the first row of section 3.
                if (sectionOf(rowDate(position)) >= sectionIndex) {
                    return position;
                }
            }
            // No row reaches it: the last row, or 0 for an empty cursor.
            return Math.max(0, count - 1);
        } finally {
            // Restored even when reading throws, so a caller walking the cursor keeps its place.
            cursor.moveToPosition(savedPosition);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        if (cursor == null || days.length == 0) {
            return 0;
        }
        int savedPosition = cursor.getPosition();
        try {
            return sectionOf(rowDate(position));
        } finally {
            cursor.moveToPosition(savedPosition);
        }
    }

    private Date rowDate(int position) {
        // A negative column or an out-of-range position gives no date, which puts the row in
        // section 0.
        if (columnIndex < 0 || !cursor.moveToPosition(position)) {
            return null;
        }
        return SQLiteQueryUtils.getDateTimeFromFieldName(cursor, cursor.getColumnName(columnIndex));
    }

    private int sectionOf(Date date) {
        int section = 0;
        if (date != null && fixedDays != null) {
            // Days ascend, so the loop stops at the first day after the date and keeps the last
            // one at or before it; a date before every fixed day stays in section 0.
            for (int i = 0; i < days.length && !days[i].after(date); i++) {
                section = i;
            }
        } else if (date != null) {
            // indexOf gives -1 for a day not found, which max turns into 0; the match works
            // because both sides are cut to midnight the same way.
            section = Math.max(0, Arrays.asList(days).indexOf(startOfDay(date)));
        }
        return section;
    }

    private Date[] distinctDays() {
        List<Date> found = new ArrayList<Date>();
        if (cursor != null) {
            int savedPosition = cursor.getPosition();
            // Days are kept in first-seen order, so sections follow the cursor's sort, ascending
            // or descending.
            for (int position = 0; position < cursor.getCount(); position++) {
                Date date = rowDate(position);
                if (date != null) {
                    Date day = startOfDay(date);
                    if (!found.contains(day)) {
                        found.add(day);
                    }
                }
            }
            cursor.moveToPosition(savedPosition);
        }
        return found.toArray(new Date[found.size()]);
    }

    private static Date[] startsOfDays(Date[] dates) {
        Date[] result = new Date[dates.length];
        for (int i = 0; i < dates.length; i++) {
            result[i] = startOfDay(dates[i]);
        }
        return result;
    }

    /**
     * Uses the default calendar and time zone, so days split at local midnight.
     */
    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
