/*
 * Test of the agenda export. It creates the show database, sets the logged flag, registers a fake
 * calendar provider under CalendarContract.AUTHORITY and stores two appointments. It then runs the
 * ExportAgenda command, builds the activity that command started, and clicks the first calendar in
 * the activity's dialog. The provider keeps every inserted event and answers event lookups by
 * matching the selection arguments against them, which is how the second export is seen to add
 * nothing.
 */
package com.syrivel.atouch.infrastructure.android.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.smartaction.command.ExportAgenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The exportagenda smart action copies the agenda into the calendar the user picks, once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportAgendaActivityTest {

    @Test
    public void exportCopiesTheAppointmentsWithAnEndIntoTheChosenCalendarOnce() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(context);
        // The logged flag is committed to the logged_user preference file before any export runs.
        context.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true).commit();
        // Calendar queries and inserts made by the activity reach this provider through
        // CalendarContract's authority.
        CalendarProvider calendars = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Date begin = SimpleDateFormatCache.getSQLDateFormat().parse("2031-06-10 11:00:00");
        // This appointment ends one hour (3600000 ms) after it begins; it is the one expected in
        // the calendar.
        UserDataProvider.insert(context, new Appointment(1, "Meet Acme", "Drills", "A101", begin,
                new Date(begin.getTime() + 3600000), AgendaAppointmentType.EXHIBITOR, 15));
        // This callback has a null end, and the single exported event shows it is left out.
        Appointment callback = new Appointment(1, "Callback", "", null, begin, null, AgendaAppointmentType.EXHIBITOR, -1);
        callback.setRequestStatus(Appointment.RequestStatus.CALLBACK);
        UserDataProvider.insert(context, callback);

        ListView list = export(context);
        // the read-only calendar is left out; a local calendar shows no owner
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the third calendar, the local-account one, because the read-only calendar was
        // dropped.
        TextView owner = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textViewOwner);
        assertEquals("", owner.getText().toString());
        // Row 0 is the first calendar, whose id 7 the event must carry.
        list.performItemClick(null, 0, 0);

        assertEquals(1, calendars.events.size());
        ContentValues event = calendars.events.get(0);
        assertEquals("Meet Acme", event.getAsString(Events.TITLE));
        assertEquals(Long.valueOf(7), event.getAsLong(Events.CALENDAR_ID));
        assertEquals(Long.valueOf(begin.getTime() + 3600000), event.getAsLong(Events.DTEND));
        assertEquals("America/New_York", event.getAsString(Events.EVENT_TIMEZONE));

        // The second export finds the matching event through the provider's query, so the event
        // count stays at 1.
        export(context).performItemClick(null, 0, 0);
        assertEquals(1, calendars.events.size());
    }

    /**
     * Runs the command, builds the activity it started, and returns the calendar list of the
     * latest dialog after checking that the dialog shows and the activity is still open.
     */
    private ListView export(Application context) {
        new ExportAgenda().execute(context);
        Intent started = shadowOf(context).getNextStartedActivity();
        ExportAgendaActivity activity = Robolectric.buildActivity(ExportAgendaActivity.class, started).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());
        return (ListView) dialog.findViewById(R.id.listViewCalendars);
    }

    /**
     * A calendar provider with three calendars; the instances are the inserted events that match
     * the selection in full.
     */
    public static class CalendarProvider extends ContentProvider {

        /**
         * Events in insertion order; an event's index serves as its instance id.
         */
        final List<ContentValues> events = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the caller's projection, while the row values are positional: id,
            // name, colour, account name, access level, account type.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A first path segment of "calendars" lists calendars; any other URI is treated as an
            // event lookup.
            if ("calendars".equals(uri.getPathSegments().get(0))) {
                String owner = Integer.toString(CalendarContract.Calendars.CAL_ACCESS_OWNER);
                cursor.addRow(new Object[] {"7", "Work", "-16776961", "me@example.com", owner, "com.example"});
                cursor.addRow(new Object[] {"8", "Holidays", "-65536", "holidays@example.com",
                        Integer.toString(CalendarContract.Calendars.CAL_ACCESS_READ), "com.example"});
                cursor.addRow(new Object[] {"9", "Phone", "-16711936", "Phone", owner, CalendarContract.ACCOUNT_TYPE_LOCAL});
            } else {
                for (ContentValues event : events) {
                    String[] values = {event.getAsString(Events.TITLE), event.getAsString(Events.EVENT_LOCATION),
                            event.getAsString(Events.DESCRIPTION), event.getAsString(Events.CALENDAR_ID),
                            event.getAsString(Events.DTSTART), event.getAsString(Events.DTEND)};
                    // An event matches only when all six selection arguments equal its title,
                    // location, description, calendar id, start and end as strings, in that order.
                    if (Arrays.equals(values, selectionArgs)) {
                        cursor.addRow(new Object[] {events.indexOf(event)});
                    }
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The id is the new list size, so the first insert gets 1.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
