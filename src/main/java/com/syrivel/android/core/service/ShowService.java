package com.syrivel.android.core.service;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The show's days and parameters.
 */
public class ShowService {

    private final String resourceUrl;

    private ShowService(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public static ShowService resolveShowParameters(Context context) {
        return new ShowService(SherpaPreferences.getRessourceUrl(context));
    }

    /**
     * @return the base URL of the show's files (images...), to which a file's path is appended
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * @return the show days (at midnight), in order
     */
    public static Date[] getShowDays(Context context) {
        List<Date> days = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_get_days)
                .list(new SQLiteQuery.SqliteTemplate<Date>() {
                    @Override
                    public Date execute(Cursor cursor) throws Exception {
                        return SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0));
                    }
                });
        return days.toArray(new Date[days.size()]);
    }

    /**
     * @return the first show day, today (at midnight) when the show has no day
     */
    public static Date resolveShowFirstDate(Context context) {
        Date[] days = getShowDays(context);
        if (days.length > 0) {
            return days[0];
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}
