/*
 * Loads beacon notifications from SQLite using queries held as string resources, and passes each
 * notification to a NotificationFinderStrategy callback instead of returning it. Each lookup
 * builds a query, binds one named parameter and applies a template whose execute method receives
 * the cursor. Both lookups turn rows into BeaconNotification objects through the same private
 * builder.
 */
package com.syrivel.android.geolocation.polestar.data;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.geolocation.polestar.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class NaoBeaconDataProvider implements BeaconNotificationDataProvider {
    /**
     * Reads one row at the cursor's current position. A missing action or message becomes an empty
     * string. A missing start time becomes Date(0) and a missing end time becomes
     * Date(Long.MAX_VALUE), so a row with no bounds spans the whole representable range. The
     * second constructor argument is fixed at -1 and the fifth at an empty string.
     */
    private static BeaconNotification buildBeaconNotificationFromCursor(Cursor cursor) {
        int id = SQLiteQueryUtils.getInt(cursor, "id");
        String defaultAction = SQLiteQueryUtils.getString(cursor, "action", "");
        String message = SQLiteQueryUtils.getString(cursor, "message", "");
        Date startTime = SQLiteQueryUtils.parseDateTime(cursor, "start_time", new Date(0));
        Date endTime = SQLiteQueryUtils.parseDateTime(cursor, "end_time", new Date(Long.MAX_VALUE));
        return new BeaconNotification(id, -1, message, defaultAction, "", startTime, endTime);
    }

    public static void findEnabledNotificationFor(String beaconForeignID, final NotificationFinderStrategy strategy, Context context) {
        SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_notification_by_foreign_id)
                .addStringParam(":foreign_id", beaconForeignID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Void>() {
                    @Override
                    public Void execute(Cursor cursor) throws Exception {
                        // The do-while handles the current row before advancing, so it relies on
                        // the cursor already sitting on the first row. Rows then reach the
                        // strategy one by one in query order.
                        do {
                            BeaconNotification notification = buildBeaconNotificationFromCursor(cursor);
                            strategy.processNotification(notification);
                        } while (cursor.moveToNext());
                        return null;
                    }

                }, null);

    }

    @Override
    public void retrieveNotification(int notificationID, final NotificationFinderStrategy strategy, Context context) {
        SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_notification_by_id)
                .addParam(":id", notificationID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Void>() {
                    @Override
                    public Void execute(Cursor cursor) throws Exception {
                        // Only the row under the cursor is read, so any further rows returned for
                        // the same id are never passed to the strategy.
                        BeaconNotification notification = buildBeaconNotificationFromCursor(cursor);
                        strategy.processNotification(notification);
                        return null;
                    }

                }, null);
    }
}
