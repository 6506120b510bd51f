/*
 * Static helpers that read agenda days and appointments from the show database through SQL
 * templates named by string resources, and write appointments through UserDataProvider. getDays
 * builds the list of conference days and pads it with extra days before and after.
 * getAppointmentsForConferenceDays queries each of those days in turn through
 * getAppointmentsForDay. Adding or updating an appointment persists it first and then refreshes
 * agenda reminders through AgendaService; adding also sends a statistic event.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendaDataProvider {

    private static final String DAY_COLUMN = "day";
    protected static final String ID_COLUMN = "id";
    protected static final String NAME_COLUMN = "subject";
    protected static final String DESCRIPTION_COLUMN = "description";
    protected static final String LOCATION_COLUMN = "location";
    protected static final String START_TIME_COLUMN = "starttime";
    protected static final String END_TIME_COLUMN = "endtime";
    protected static final String TYPE_COLUMN = "type";

    public static List<AgendaDay> getDays(final Context context) {
        SQLiteQuery q = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_get_days);
        // The do/while reads the current row before calling moveToNext, so each row, including the
        // one the cursor starts on, becomes one day; the empty list passed last is the default
        // result.
        List<AgendaDay> result = q.applyTemplate(new SQLiteQuery.SqliteTemplate<List<AgendaDay>>() {
            @Override
            public List<AgendaDay> execute(Cursor cursor) throws Exception {
                List<AgendaDay> days = new ArrayList<AgendaDay>();
                int pos = 1;
                do {
                    Date date = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(cursor.getColumnIndex(DAY_COLUMN)));
                    // Captions are numbered from 1 in query order: the first row gets pos 1 and
                    // the second gets pos 2.
                    String caption = String.format(context.getString(R.string.day_caption_format), pos++);
                    days.add(new AgendaDay(date, caption, true));
                } while (cursor.moveToNext());
                return days;
            }
        }, new ArrayList<AgendaDay>());

        // Padding counts come from integer resources; a count of 0 adds no days on that side.
        int dayBeforeShow = context.getResources().getInteger(R.integer.agenda_days_before_show);
        int dayAfterShow = context.getResources().getInteger(R.integer.agenda_days_after_show);
        Calendar d = Calendar.getInstance();
        // Padding before the first day starts from the first queried day, or from today when the
        // query returned nothing. Each step moves back one day and inserts at index 0, so a first
        // day of the 10th with two days before gives 8th, 9th, 10th. Padded days use the
        // one-argument AgendaDay constructor, without a caption.
        d.setTime(result.size()==0 ? new Date() : result.get(0).getDayTime());
        for (int i = 0 ; i != dayBeforeShow ; i++) {
            d.add(Calendar.DAY_OF_MONTH,-1);
            result.add(0,new AgendaDay(d.getTime()));
        }
        // The end anchor is read after prepending. With no queried days and two days before, the
        // list is already today-2 and today-1, so the anchor is today-1 and the first appended day
        // is today.
        d.setTime(result.size()==0 ? new Date() : result.get(result.size()-1).getDayTime());
        for (int i = 0 ; i != dayAfterShow ; i++) {
            d.add(Calendar.DAY_OF_MONTH,1);
            result.add(new AgendaDay(d.getTime()));
        }
        return result;
    }

    public static List<Appointment> getAppointmentsForDay(final Context context, Date day, boolean bActiveOnly) {
        // bActiveOnly selects one of two SQL templates; both bind the day to :date.
        SQLiteQuery q = SQLiteQueryFactory
                .buildShowDataQuery(context, bActiveOnly ? R.string.sql_req_get_appointments_for_day : R.string.sql_req_get_appointments_for_day_deleted)
                .addDateParam(":date", day);
        List<Appointment> result = q.applyTemplate(new SQLiteQuery.SqliteTemplate<List<Appointment>>() {
            @Override
            public List<Appointment> execute(Cursor cursor) throws Exception {
                List<Appointment> appointmentList = new ArrayList<Appointment>();
                do {
                    Appointment appointmentToAdd = new Appointment();
                    UserDataProvider.parseResultLineToEntity(cursor, appointmentToAdd);
                    // Only MEETING appointments get a subject prefix: request status 4 adds
                    // "Confirm: ", status 3 adds "Pending: ", and any other status leaves the
                    // subject unchanged.
                    if (appointmentToAdd.getType().equals(Appointment.AgendaAppointmentType.MEETING)) {
                        if (appointmentToAdd.getRequestStatus() == 4) {
                            appointmentToAdd.setSubject("Confirm: " + appointmentToAdd.getSubject());
                        } else if (appointmentToAdd.getRequestStatus() == 3) {
                            appointmentToAdd.setSubject("Pending: " + appointmentToAdd.getSubject());
                        }
                    }
                    appointmentList.add(appointmentToAdd);
                } while (cursor.moveToNext());
                return appointmentList;
            }
        }, new ArrayList<Appointment>());
        return result;
    }

    /**
     * Get all my agenda appointment for all conference's days
     */
    public static List<Appointment> getAppointmentsForConferenceDays(Context context, boolean bActiveOnly) {
        // The day list includes the padded days, so appointments on those days are returned too,
        // concatenated in day order.
        List<AgendaDay> days = getDays(context);
        List<Appointment> app = new ArrayList<Appointment>();
        for (AgendaDay d : days) {
            app.addAll(getAppointmentsForDay(context, d.getDayTime(), bActiveOnly));
        }
        return app;
    }

    /**
     * The row is inserted before the statistic is sent. Request statuses 2 and 1 call toString on
     * the target ID, so they need a non-null target. Every other status logs ADD_APPOINTMENT with
     * the type caption and tolerates a null target.
     */
    public static void addAppointement(Context context, Appointment app) {
        UserDataProvider.insert(context, app);
        if (app.getRequestStatus() == 2) {
            StatisticSender.sendFromCurrentPage(context, EventStatType.REQUEST_APPOINTMENT, app.getTargetID().toString());
        }else if ( app.getRequestStatus() == 1 ) {
            StatisticSender.sendFromCurrentPage(context, EventStatType.REQUEST_CALLBACK, app.getTargetID().toString());
        }else {
            StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_APPOINTMENT, app.getType().getCaption(), app.getTargetID() == null ? null : app.getTargetID().toString());
        }
        AgendaService.updateAgendaReminders(context);
    }

    /**
     * Updates send no statistic, but reminders are still rebuilt so they follow any change to
     * times.
     */
    public static void updateAppointement(Context context, Appointment app) {
        UserDataProvider.update(context, app);
        AgendaService.updateAgendaReminders(context);
    }

    public static boolean isSessionNeedWarning(Context context, int sessionsID) {
        // Returns the boolean result of the warning query, with the session ID bound to
        // :session_id.
        return SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_req_session_requires_warning).addParam(":session_id", sessionsID).execForBoolean();
    }
}
