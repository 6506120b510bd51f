/*
 * Renders one session row from a cursor. newHolder looks up the row's widgets once into a
 * SessionEntityHolder, and bindHolder fills them for the row at the cursor's current position.
 * Sessions whose end time has passed are greyed out; the others get the normal cell background and
 * text styles. Date, times, location and a paid-session icon are then bound, and date formatting
 * failures fall back to an empty string instead of propagating.
 */
package com.syrivel.android.uicomponents.cells.ui.session;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

class SessionListAdapter extends AbstractEntityListAdapter<SessionEntityHolder> {

    /**
     * Hands the row layout to the superclass; newHolder expects every id it looks up to exist in
     * session_list_component.
     */
    SessionListAdapter(final Context context) {
        super(context, R.layout.session_list_component);
    }

    @Override
    protected Object newHolder(final View view, final Cursor cursor) {
        final SessionEntityHolder holder = new SessionEntityHolder();
        holder.name = (TextView) view.findViewById(R.id.db_name);
        holder.startDate = (TextView) view.findViewById(R.id.db_startdate);
        holder.startTime = (TextView) view.findViewById(R.id.db_starttime);
        holder.endTime = (TextView) view.findViewById(R.id.db_endtime);
        holder.location = (TextView) view.findViewById(R.id.db_location);
        holder.free = (ImageView) view.findViewById(R.id.db_free);
        holder.frame = (LinearLayout) view.findViewById(R.id.datalist_item_frame);
        return holder;
    }

    @Override
    protected void bindHolder(final Context context, final SessionEntityHolder holder, final Cursor cursor) {
        holder.name.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "name"));

        final Date confEndDate = SQLiteQueryUtils.getDateTimeFromFieldName(cursor, "endTime");
        final Date currentDate = new Date();
        // Each branch resets both background and text look, so a row bound earlier in the other
        // state does not keep it. Example: endTime 10:00 and now 10:05 takes the grey branch; at
        // 09:55 it takes the styled branch.
        if (currentDate.after(confEndDate)) {
            holder.frame.setBackgroundResource(R.color.grey_ton1);
            holder.name.setTextColor(context.getResources().getColor(R.color.grey_ton8));
            holder.startDate.setTextColor(context.getResources().getColor(R.color.grey_ton6));
            holder.startTime.setTextColor(context.getResources().getColor(R.color.grey_ton6));
            holder.endTime.setTextColor(context.getResources().getColor(R.color.grey_ton6));
        } else {
            holder.frame.setBackgroundResource(R.drawable.data_list_cell_background);
            holder.name.setTextAppearance(context, R.style.SessionTitle);
            holder.startDate.setTextAppearance(context, R.style.SessionSubtitle);
            holder.startTime.setTextAppearance(context, R.style.SessionSubtitle);
            holder.endTime.setTextAppearance(context, R.style.SessionSubtitle);
        }

        // startDate feeds both the day label and the start time. Each formatter catches its own
        // failure, so one unreadable field blanks only its own label.
        holder.startDate.setText(formatShortDayShortMonth(context, cursor, "startDate"));
        holder.startTime.setText(formatHourMinute(context, cursor, "startDate"));
        holder.endTime.setText(formatHourMinute(context, cursor, "endTime"));

        holder.location.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "location"));
        holder.free.setVisibility(resolveDollarIconVisibility(context, cursor));
    }

    /**
     * Reads the named column as a date and formats it as short day and month. Any exception from
     * reading or formatting yields StringUtil.EMPTY_STRING.
     */
    private static String formatShortDayShortMonth(final Context context, final Cursor cursor, final String fieldNameStartdate) {
        String startDate;
        try {
            startDate = DateUtils.formatShortDayShortMonth(context,
                    SQLiteQueryUtils.getDateTimeFromFieldName(cursor, fieldNameStartdate));
        } catch (Exception e) {
            startDate = StringUtil.EMPTY_STRING;
        }
        return startDate;
    }

    /**
     * Same empty-string fallback as above, for hour and minute; it is called for both the start
     * and the end column.
     */
    private static String formatHourMinute(final Context context, final Cursor cursor, final String fieldNameStartdate) {
        String startDate;
        try {
            startDate = DateUtils.formatHourMinute(context,
                    SQLiteQueryUtils.getDateTimeFromFieldName(cursor, fieldNameStartdate));
        } catch (Exception e) {
            startDate = StringUtil.EMPTY_STRING;
        }
        return startDate;
    }

    /**
     * The icon shows only when the feature flag is true and the row's "free" column is false.
     * Examples: flag true and free false gives VISIBLE; free true gives GONE; flag false gives
     * GONE whatever the row says. GONE also releases the icon's layout space.
     */
    private int resolveDollarIconVisibility(final Context context, final Cursor cursor) {
        final int visible = View.VISIBLE;
        final int gone = View.GONE;
        final boolean showContainsPaidSession = context.getResources()
                .getBoolean(R.bool.feature_sessions_display_payed_symbol);
        final boolean sessionIsNotFree = !SQLiteQueryUtils.getBoolean(cursor, "free");
        return showContainsPaidSession && sessionIsNotFree ? visible : gone;
    }

}
