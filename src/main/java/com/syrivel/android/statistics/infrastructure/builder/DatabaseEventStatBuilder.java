/*
 * Turns the cursor's current row into a StatisticEvent by reading twelve columns by position, not
 * by name. The index constants below must therefore match the column order of the select requests
 * that produced the cursor.
 */
package com.syrivel.android.statistics.infrastructure.builder;

import android.database.Cursor;

import com.syrivel.android.statistics.domain.model.StatisticEvent;

/**
 * Builds a statistic event from the current row of the statistics database. The columns are read
 * in the order of the select requests (sql_req_select_events and sql_req_select_events_limit).
 */
public class DatabaseEventStatBuilder implements EventStatBuilder<Cursor> {

    /**
     * Every column is read with getString. If the select's columns are reordered and these indexes
     * are not, values land in the wrong fields without any error.
     */
    private static final int ACTION = 0;
    private static final int PARAMETER_1 = 1;
    private static final int PARAMETER_2 = 2;
    private static final int ORIGIN = 3;
    private static final int DEVICE_OS_VERSION = 4;
    private static final int APP_VERSION = 5;
    private static final int APP_NUMBER = 6;
    private static final int EVENT_TIME = 7;
    private static final int INTERNET_ACCESS_TYPE = 8;
    private static final int LOCALE = 9;
    private static final int SESSION_ID = 10;
    private static final int USER_ID = 11;

    @Override
    public StatisticEvent build(Cursor cursor) {
        StatisticEvent event = new StatisticEvent();
        event.setAction(cursor.getString(ACTION));
        event.setActionParameter1(cursor.getString(PARAMETER_1));
        event.setActionParameter2(cursor.getString(PARAMETER_2));
        event.setActionFrom(cursor.getString(ORIGIN));
        event.setDeviceOsVersion(cursor.getString(DEVICE_OS_VERSION));
        event.setApplicationVersion(cursor.getString(APP_VERSION));
        event.setApplicationVersionNumber(cursor.getString(APP_NUMBER));
        event.setEventTime(cursor.getString(EVENT_TIME));
        event.setInternetAccessType(cursor.getString(INTERNET_ACCESS_TYPE));
        event.setLocale(cursor.getString(LOCALE));
        event.setSessionId(cursor.getString(SESSION_ID));
        event.setUserId(cursor.getString(USER_ID));
        return event;
    }
}
