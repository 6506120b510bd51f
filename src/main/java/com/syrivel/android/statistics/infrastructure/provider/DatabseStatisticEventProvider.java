/*
 * Stores statistic events in a local SQLite table through SQLiteQuery and reads them back, with
 * every SQL statement loaded from string resources once in the constructor. pushEvent writes
 * events one at a time. getEvents reads them back in bulk or up to a limit, mapping each cursor
 * row through a database EventStatBuilder. Events are removed either all at once or by count. A
 * count of -1 passed to getEvents means no limit.
 */
package com.syrivel.android.statistics.infrastructure.provider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.statistics.R;
import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.domain.provider.StatisticEventProvider;
import com.syrivel.android.statistics.infrastructure.builder.EventStatBuilder;
import com.syrivel.android.statistics.infrastructure.factory.EventStatBuilderFactory;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class DatabseStatisticEventProvider implements StatisticEventProvider {

    private final DataProvider dataProvider;
    private final String sqlSelectAllEvents;
    private final String sqlSelectCountEvents;
    private final String sqlPushStats;
    private final String sqlDeleteAllStats;
    private final String sqlDeleteCountStats;

    /**
     * The Context is used only here, to load the query texts; later calls need only the
     * DataProvider.
     */
    public DatabseStatisticEventProvider(Context context, DataProvider dataProvider) {
        this.dataProvider = dataProvider;

        this.sqlSelectAllEvents = context.getString(R.string.sql_req_select_events);
        this.sqlSelectCountEvents = context.getString(R.string.sql_req_select_events_limit);
        this.sqlPushStats = context.getString(R.string.sql_req_insert_stat_event);
        this.sqlDeleteAllStats = context.getString(R.string.sql_req_stat_remove_events);
        this.sqlDeleteCountStats = context.getString(R.string.sql_req_stat_remove_events_rowid);
    }

    @Override
    public List<StatisticEvent> getEvents(int recordCount) {
        EventStatBuilderFactory factory = new EventStatBuilderFactory();
        final EventStatBuilder<Cursor> builder = factory.createDatabaseBuilder();
        // With recordCount -1, the unlimited select is used and no parameter is bound; any other
        // value, such as 50, selects the limited query with :count bound to 50.
        SQLiteQuery selectAllQuery = SQLiteQueryFactory.buildSQLQuery(dataProvider,
            -1 == recordCount ? this.sqlSelectAllEvents : this.sqlSelectCountEvents
        );
        if(-1 != recordCount) {
            selectAllQuery.addParam(":count", recordCount);
        }
        return selectAllQuery.applyTemplate(new SQLiteQuery.SqliteTemplate<List<StatisticEvent>>() {
            @Override
            public List<StatisticEvent> execute(Cursor cursor) throws Exception {
                List<StatisticEvent> events = new ArrayList<>();

                // The do-while builds an event from the current row before advancing, so it relies
                // on the cursor already being on the first row when execute is called.
                do {
                    StatisticEvent statisticEvent = builder.build(cursor);
                    events.add(statisticEvent);
                } while (cursor.moveToNext());

                return events;
            }
        }, new ArrayList<StatisticEvent>());

    }

    @Override
    public void pushEvent(StatisticEvent event) {
        // Binds all twelve event fields as string parameters under the named placeholders of the
        // insert statement and executes it at once; nothing is returned to the caller.
        SQLiteQueryFactory.buildSQLQuery(dataProvider, this.sqlPushStats)
            .addStringParam(":action", event.getAction())
            .addStringParam(":parameter_1", event.getActionParameter1())
            .addStringParam(":parameter_2", event.getActionParameter2())
            .addStringParam(":origin", event.getActionFrom())
            .addStringParam(":device_os_version", event.getDeviceOsVersion())
            .addStringParam(":app_version", event.getApplicationVersion())
            .addStringParam(":app_number", event.getApplicationVersionNumber())
            .addStringParam(":event_time", event.getEventTime())
            .addStringParam(":internet_access_type", event.getInternetAccessType())
            .addStringParam(":locale", event.getLocale())
            .addStringParam(":session_id", event.getSessionId())
            .addStringParam(":user_id", event.getUserId())
            .exec();
    }

    @Override
    public void eraseAll() {
        SQLiteQuery deleteQuery = SQLiteQueryFactory.buildSQLQuery(dataProvider, this.sqlDeleteAllStats);
        deleteQuery.exec();
    }

    @Override
    public void erase(int recordCount) {
        // The :count parameter sets how many rows the rowid-based delete statement targets.
        SQLiteQuery deleteQuery = SQLiteQueryFactory.buildSQLQuery(dataProvider, this.sqlDeleteCountStats);
        deleteQuery.addParam(":count", recordCount);
        deleteQuery.exec();
    }
}
