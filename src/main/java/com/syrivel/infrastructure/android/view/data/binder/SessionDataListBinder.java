/*
 * Binds session rows on top of ShortlistDataListBinder: setStrategy gives the parent the session
 * shortlist strategy and layout, and it must run before any row is made. bindRow reads the
 * startDate and endTime columns as date-times, writes the day and both hours through one format
 * string, and fills in the location.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

import java.util.Date;

/**
 * Session rows: name, day and hours, location and the shortlist star, indexed by show day.
 */
public class SessionDataListBinder extends ShortlistDataListBinder {

    private static class SessionHolder extends RowHolder {
        public TextView date;
        public TextView location;
    }

    public void setStrategy(Context context) {
        setUp(context, TargetType.SESSION, R.layout.datatype_session_layout);
    }

    @Override
    protected RowHolder newHolder(View view) {
        SessionHolder holder = new SessionHolder();
        holder.date = (TextView) view.findViewById(R.id.db_startdate);
        holder.location = (TextView) view.findViewById(R.id.db_location);
        return holder;
    }

    @Override
    protected void bindRow(Context context, RowHolder rowHolder, Cursor cursor, ImageResourceLoader imageLoader) {
        SessionHolder holder = (SessionHolder) rowHolder;
        Date start = SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "startDate");
        Date end = SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "endTime");
        // The session_day_and_hours resource gets three arguments in this order: the short day and
        // month of the start, the start hour, and the end hour. The day always comes from the
        // start, so a session that runs past midnight shows its start day.
        holder.date.setText(context.getString(R.string.session_day_and_hours,
                DateUtils.formatShortDayShortMonth(context, start),
                DateUtils.formatHourMinute(context, start),
                DateUtils.formatHourMinute(context, end)));
        holder.location.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "location"));
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // Sections come from the show's days, and each row is placed by its startDate column.
        return SectionIndexerFactory.createDateIndexer(cursor, cursor.getColumnIndex("startDate"),
                ShowService.getShowDays(context));
    }
}
