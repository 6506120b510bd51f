/*
 * Binds the rows of the scan history list. newHolder finds the title and subtitle views of
 * scan_history_list_component once for each inflated row. bindHolder sets the scanned title and
 * the formatted update_time on every bind.
 */
package com.syrivel.android.uicomponents.cells.ui.scanhistory;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Binds scan history rows: what was scanned ("title") and when ("update_time").
 */
class ScanHistoryListAdapter extends AbstractEntityListAdapter<ScanHistoryListAdapter.ScanHolder> {

    ScanHistoryListAdapter(Context context) {
        super(context, R.layout.scan_history_list_component);
    }

    @Override
    protected Object newHolder(View view, Cursor cursor) {
        ScanHolder holder = new ScanHolder();
        holder.title = (TextView) view.findViewById(R.id.db_title);
        // The scan date is shown in the layout's db_subtitle view.
        holder.date = (TextView) view.findViewById(R.id.db_subtitle);
        return holder;
    }

    @Override
    protected void bindHolder(Context context, ScanHolder holder, Cursor cursor) {
        holder.title.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "title"));
        // The update_time column is read as a date-time and shown with a long weekday, a long
        // month and the hour.
        holder.date.setText(DateUtils.formatLongWeekdayLongMonthAndHour(context,
                SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "update_time")));
    }

    /**
     * Made by newHolder and kept as the row view's tag.
     */
    static class ScanHolder {
        TextView title;
        TextView date;
    }
}
