package com.syrivel.atouch.infrastructure.android.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no layout of its own. It shows a dialog of calendars the user owns and copies the user's
 * appointments into the chosen one, skipping exact matches. Every way out of the dialog finishes
 * the activity.
 */
public class ExportAgendaActivity extends Activity {


    // The indices for the projection array.
    private static final int PROJECTION_ID_INDEX = 0;
    /**
     * These indices must match the column order of EVENT_PROJECTION.
     */
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 1;
    private static final int PROJECTION_COLOR_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    private static final int PROJECTION_ACCESS_LEVEL_INDEX = 4;
    private static final int PROJECTION_ACCOUNT_TYPE = 5;

    public static final String[] EVENT_PROJECTION = new String[]{
            Calendars._ID,                           // 0
            Calendars.CALENDAR_DISPLAY_NAME,         // 1
            Calendars.CALENDAR_COLOR,          // 2
            Calendars.OWNER_ACCOUNT,           // 3
            Calendars.CALENDAR_ACCESS_LEVEL,   // 4
            Calendars.ACCOUNT_TYPE
    };

    /**
     * Only the event id is requested, because the duplicate check only asks whether any row comes
     * back.
     */
    public static final String[] INSTANCE_PROJECTION = new String[]{
            Instances.EVENT_ID,      // 0
    };

    /**
     * Column names expected in the rows of the appointment list query.
     */
    public static final String SUBJECT = "subject";
    public static final String BEGIN = "begin";
    public static final String END = "end";
    public static final String LOCAL = "local";
    public static final String DESCRIPTION = "description";
    public static final String ALERT_INTERVAL = "alert_interval";

    /**
     * Lists only calendars where the user has owner access, in the order the provider returns
     * them.
     */
    private ArrayList<ColorLayer> loadCalendars(Context context) {

        ContentResolver cr = context.getContentResolver();
        Uri uri = Calendars.CONTENT_URI;
        Cursor cur = cr.query(uri, EVENT_PROJECTION, null, null, null);

        ArrayList<ColorLayer> layers = new ArrayList<>();

        while (cur.moveToNext()) {
            // The access level is read as text and parsed. The == comparison unboxes it, so it
            // compares by value with CAL_ACCESS_OWNER.
            Integer accessLevel = new Integer(cur.getString(PROJECTION_ACCESS_LEVEL_INDEX));
            if (accessLevel == CalendarContract.CalendarEntity.CAL_ACCESS_OWNER) {
                long calID = cur.getLong(PROJECTION_ID_INDEX);
                String displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
                Integer color = new Integer(cur.getString(PROJECTION_COLOR_INDEX));
                String accountType = cur.getString(PROJECTION_ACCOUNT_TYPE);
                String accountName = cur.getString(PROJECTION_OWNER_ACCOUNT_INDEX);

                // Local calendars get an empty owner line instead of their account name.
                if(accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
                    accountName = "";
                }

                ColorLayer layer = new ColorLayer(accountName, displayName, color, calID);

                layers.add(layer);
            }
        }

        return layers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginProvider loginProvider = LoginService.createProvider(this);

        // If not logged in, login comes first. Both callbacks switch to the UI thread before
        // touching views, and a failed login finishes without showing the dialog.
        if (!loginProvider.isLogged()) {
            LoginListener loginListener = new LoginListener() {
                @Override
                public void onSuccess() {
                    ExportAgendaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildView();
                        }
                    });
                }

                @Override
                public void onError() {
                    ExportAgendaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            };
            loginProvider.login(loginListener);
        } else {
            buildView();
        }
    }

    private void buildView() {
        // get list of calendars
        final ArrayList<ColorLayer> layers = loadCalendars(this);
        // creates alert dialog to select a calendar
        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this);
        // inflate the xml layout for dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.export_agenda_select_calendar_layout, null);
        builder.setView(layout);
        // create adapter
        final ListCalendarAdapter adapter = new ListCalendarAdapter(this, layers);
        final ListView listView = (ListView) layout.findViewById(R.id.listViewCalendars);
        listView.setAdapter(adapter);
        // cancel listener
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog by back or outside touch also finishes the activity, so no
                // empty activity remains.
                finish();
            }
        });
        // create the dialog here to allow the listener to handle it
        final AlertDialog dialog = builder.create();

        // item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // position indexes the same list the adapter displays. The export runs on the UI
                // thread before the dialog closes.
                exportAgenda(layers.get(position));
                // dismiss the dialog
                dialog.dismiss();
                finish();
            }
        });

        // create cancel button
        Button cancelButton = (Button) layout.findViewById(R.id.buttonCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Every appointment is checked against the chosen calendar and inserted only when no exact
     * match exists. All inserted events share one time zone.
     */
    private void exportAgenda(ColorLayer layer) {
        // get user appointments
        List<Appointment> userAppointments = getUserAppointments();
        long calID = layer.getId();
        // get user timezone
        String timeZone = getTimeZone();
        // export agenda

        for (Appointment appointment : userAppointments) {
            // check for existing on device
            if (!isAppointmentOnDevice(appointment, calID))
                // export to native calendar
                addToNativeCalendar(calID, timeZone, appointment);
        }

    }

    private void addToNativeCalendar(long calID, String timeZone, Appointment appointment) {
        // Epoch milliseconds, as CalendarContract expects for DTSTART and DTEND.
        long startMillis = appointment.getBegin().getTime();
        long endMillis = appointment.getEnd().getTime();

        ContentResolver cr = getContentResolver();

        ContentValues values = new ContentValues();

        values.put(Events.DTSTART, startMillis);
        values.put(Events.DTEND, endMillis);
        values.put(Events.TITLE, appointment.getSubject());
        values.put(Events.EVENT_LOCATION, appointment.getLocation());
        values.put(Events.DESCRIPTION, appointment.getDescription());
        values.put(Events.CALENDAR_ID, calID);
        // Inserts into the calendar provider require EVENT_TIMEZONE along with the start, end and
        // calendar id.
        values.put(Events.EVENT_TIMEZONE, timeZone);
        cr.insert(Events.CONTENT_URI, values);
    }

    private String getTimeZone() {


        // Takes no parameters and reads a single string from the local database.
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_get_timezone);
        String res = query.execForString();
        return res;
    }

    private List<Appointment> getUserAppointments() {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_list_appointments);

        List<Appointment> appointments = query.list(new SQLiteQuery.SqliteTemplate<Appointment>() {
            @Override
            public Appointment execute(Cursor cursor) throws Exception {
                Appointment appointment = new Appointment();
                // Timestamp.valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss[.f...]. The empty
                // default, or any other format, makes it throw IllegalArgumentException.
                appointment.setBegin(Timestamp.valueOf(SQLiteQueryUtils.getString(cursor, BEGIN, "")));
                appointment.setEnd(Timestamp.valueOf(SQLiteQueryUtils.getString(cursor, END, "")));
                appointment.setSubject(SQLiteQueryUtils.getString(cursor, SUBJECT, ""));
                appointment.setLocation(SQLiteQueryUtils.getString(cursor, LOCAL, ""));
                appointment.setDescription(SQLiteQueryUtils.getString(cursor, DESCRIPTION, ""));
                appointment.setAlertInterval(SQLiteQueryUtils.getInt(cursor, ALERT_INTERVAL));

                return appointment;
            }
        });
        return appointments;
    }

    /**
     * An appointment counts as present when title, location, description, calendar, start and end
     * all match exactly. The Instances URI needs a begin and end appended, and using the
     * appointment's own span limits the search to that window.
     */
    private boolean isAppointmentOnDevice(Appointment appointment, long calendarID) {
        long startMillis = appointment.getBegin().getTime();
        long endMillis = appointment.getEnd().getTime();

        ContentResolver cr = getContentResolver();


        String conditionForExistingAppointment = "((" + Events.TITLE + " = ?) AND ("
                + Events.EVENT_LOCATION + " = ?) AND ("
                + Events.DESCRIPTION + " = ?) AND ("
                + Events.CALENDAR_ID + " = ?) AND ("
                + Events.DTSTART + " = ?) AND ("
                + Events.DTEND + " = ?))";

        // The order must match the ? placeholders in the selection above.
        String[] selectionArgs = new String[]{

                appointment.getSubject(),
                appointment.getLocation(),
                appointment.getDescription(),
                Long.toString(calendarID),
                Long.toString(appointment.getBegin().getTime()),
                Long.toString(appointment.getEnd().getTime())

        };

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);

        Cursor cursor = cr.query(builder.build(), INSTANCE_PROJECTION, conditionForExistingAppointment, selectionArgs, null);


        // check if there is an instance
        while (cursor.moveToNext()) {
            // One matching instance is enough.
            return true;
        }

        return false;
    }

}
