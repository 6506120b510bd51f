/*
 * Lets the user pick a session from a list view built in code. onCreate loads the sessions once
 * through an SQL query, restricted to the day in the "filter" extra, and shows each as its name
 * over a line of date and place. A tap hands the chosen session back in the result intent and
 * finishes the activity.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.List;

/**
 * Lists the show's sessions, those of one day when the "filter" extra holds a date, and returns
 * the one chosen: "sessionName", "location", "startDate" and "endDate" (Dates) and "id" (int).
 */
public class SessionSelectionActivity extends AbstractActivity {

    public static final String FILTER = "filter";
    public static final String SESSION_NAME = "sessionName";
    public static final String LOCATION = "location";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);

        // The list is final and shared by the adapter and the click listener, so a clicked
        // position maps straight to the session shown there.
        final List<Session> sessions = loadSessions(getIntent().getStringExtra(FILTER));
        // Passing text1 as the field lets ArrayAdapter inflate the two-line row; getView then sets
        // text1 to the name instead of the item's toString and fills text2.
        listView.setAdapter(new ArrayAdapter<Session>(this, android.R.layout.simple_list_item_2, android.R.id.text1, sessions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Session session = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(session.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(describe(session));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnSession(sessions.get(position));
            }
        });
    }

    /**
     * Each part is added only when present: with start and location the line reads "<day month>,
     * <hour:minute> - <location>"; with only a location it is the location without a dash; with
     * neither it is empty.
     */
    private String describe(Session session) {
        StringBuilder text = new StringBuilder();
        if (session.getStart() != null) {
            text.append(DateUtils.formatShortDayShortMonth(this, session.getStart())).append(", ")
                    .append(DateUtils.formatHourMinute(this, session.getStart()));
        }
        if (session.getLocation() != null) {
            text.append(text.length() > 0 ? " - " : "").append(session.getLocation());
        }
        return text.toString();
    }

    /**
     * Start and end are put as Dates and may be null; RESULT_OK is set before finish so the caller
     * receives the extras.
     */
    private void returnSession(Session session) {
        Intent result = new Intent();
        result.putExtra(SESSION_NAME, session.getName());
        result.putExtra(LOCATION, session.getLocation());
        result.putExtra(START_DATE, session.getStart());
        result.putExtra(END_DATE, session.getEnd());
        result.putExtra(ID, session.getId());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * @param day a date; null or empty lists every session
     */
    private List<Session> loadSessions(String day) {
        // A null filter is bound as the empty string, so :day always receives a string.
        return SQLiteQueryFactory.buildShowDataQuery(this, R.string.sql_req_agenda_select_sessions)
                .addStringParam(":day", day == null ? "" : day)
                .list(new SQLiteQuery.SqliteTemplate<Session>() {
                    @Override
                    public Session execute(Cursor cursor) throws Exception {
                        // Missing name and description become empty strings, while a missing
                        // geozone or time stays null; describe skips a null start or location.
                        return new Session(SQLiteQueryUtils.getInt(cursor, "id"),
                                SQLiteQueryUtils.getString(cursor, "name", ""),
                                SQLiteQueryUtils.getString(cursor, "description", ""),
                                SQLiteQueryUtils.getString(cursor, "geozone", null),
                                SQLiteQueryUtils.parseDateTime(cursor, "starttime", null),
                                SQLiteQueryUtils.parseDateTime(cursor, "endtime", null));
                    }
                });
    }
}
