/*
 * Static queries for conference sessions in the show database: a full Session by ID, a session's
 * name, and session counts for one day or for the whole show. Each method builds an SQL template
 * from a string resource, binds its parameters and runs it through SQLiteQuery.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.ParseException;
import java.util.Date;

public class SessionDataProvider {

    protected static final String ID_COLUMN = "id";
    protected static final String NAME_COLUMN = "name";
    protected static final String DESCRIPTION_COLUMN = "description";
    protected static final String LOCATION_COLUMN = "geozone";

    protected static final String START_COLUMN = "starttime";
    protected static final String END_COLUMN = "endtime";

    public static Session getSessionByID(Context context, Integer sessionIDToFind) {
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_session);
        // intValue unboxes the ID, so a null ID throws before any query runs. The template calls
        // moveToFirst itself and returns null when there is no row; null is also the default
        // result.
        Session session = q.addParam(":id", sessionIDToFind.intValue()).applyTemplate(new SQLiteQuery.SqliteTemplate<Session>() {
            @Override
            public Session execute(Cursor cursor) throws Exception {
                if ( cursor.moveToFirst() ) {
                    // Both start and end times go through extractStartTime, so a malformed value
                    // in either column gives a null date rather than losing the whole session.
                    return new Session(
                            cursor.getInt(cursor.getColumnIndex(ID_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(NAME_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(DESCRIPTION_COLUMN)),
                            cursor.getString(cursor.getColumnIndex(LOCATION_COLUMN)),
                            extractStartTime(cursor,START_COLUMN),
                            extractStartTime(cursor,END_COLUMN));
                }else{
                    return null;
                }
            }
        }, null);
        return session;
    }

    public static String getSessionName(Context context, Integer sessionIDToFind) {
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context,R.string.sql_req_session_name);
        // Same unboxing as getSessionByID; returns the query's single string result.
        return q.addParam(":id", sessionIDToFind.intValue()).execForString();
    }

    /**
     * Any exception from the column lookup or the date parsing is caught, so a missing or
     * malformed value gives null.
     */
    private static Date extractStartTime(Cursor cursor,String colName) throws ParseException {
        Date date = null;
        try {
            date = SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(colName)));
        }catch(Exception fail) {
            // simply return null for invalid dates
        }
        return date;
    }

    public static long getSessionCountForDay(Context context, Date date) {
        // Counts sessions with the day bound to :date.
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_count_session_for_a_day).addDateParam(":date", date);
        return q.execForLong();
    }

    public static long getSessionCountForShow(Context context) {
        // Counts sessions across the whole show, with no parameters.
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_count_session_for_show).execForLong();
    }
}
