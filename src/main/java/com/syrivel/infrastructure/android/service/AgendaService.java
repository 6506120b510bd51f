/*
 * Static helpers for the agenda: date bounds derived from the show's first date and the stored
 * agenda days, per-type backgrounds and navigation, and reminder alarms. Both reminder entry
 * points start by building an AgendaObjects, whose constructor loads two appointment lists and
 * cancels the alarm of each appointment in them. updateAgendaReminders then sets one RTC_WAKEUP
 * broadcast to AgendaEventAlarmReceiver per reminder still ahead. Each alarm is keyed by the
 * appointment's user data id, so setting and cancelling both go through createPendingIntent.
 */
package com.syrivel.infrastructure.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AgendaService {

    /**
     * Moves the show's first date back by the agenda_days_before_show integer resource, keeping
     * the time of day; with a first date of the 10th and a value of 2, the agenda starts on the
     * 8th.
     */
    public static Date resolveFirstAgendaDate(Context context) {
        Date showFirstDate = ShowService.resolveShowFirstDate(context);

        Calendar c = Calendar.getInstance();
        c.setTime(showFirstDate);
        c.add(Calendar.DAY_OF_WEEK, -context.getResources().getInteger(R.integer.agenda_days_before_show));

        return c.getTime();
    }

    /**
     * Uses the day time of the last element of the provider's list as the final agenda day; an
     * empty list yields the current time.
     */
    public static Date resolveLastAgendaDate(Context context) {
        List<AgendaDay> days = AgendaDataProvider.getDays(context);

        return days.size() == 0 ? new Date() : days.get(days.size() - 1).getDayTime();
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    /**
     * A null type leaves the view's background untouched; each of the four listed types maps to
     * its own drawable.
     */
    public static <T extends View> void setBackgroundForEvent(T background, Appointment.AgendaAppointmentType agendaAppointmentType) {

        if (agendaAppointmentType != null) {

            int resourceID = -1;

            switch (agendaAppointmentType) {
                case EXHIBITOR:
                    resourceID = R.drawable.agenda_appointment_exhibitor_background;
                    break;
                case SESSION:
                    resourceID = R.drawable.agenda_appointment_session_background;
                    break;
                case MEETING:
                    resourceID = R.drawable.agenda_appointment_request_background;
                    break;
                case OTHER:
                    resourceID = R.drawable.agenda_appointment_other_background;
                    break;
                default:
                    Logger.getLogger().w(AgendaService.class, "Unknow appointment type");
            }
            background.setBackgroundResource(resourceID);
        }
    }

    /**
     * Only exhibitor and session appointments navigate, passing the target id; any other type does
     * nothing.
     */
    public static void gotoTarget(Context context, Appointment appointment) {
        if (appointment.getType() == Appointment.AgendaAppointmentType.EXHIBITOR) {
            NavigationService.gotoExhibitor(context, appointment.getTargetID());
        } else if (appointment.getType() == Appointment.AgendaAppointmentType.SESSION) {
            NavigationService.gotoSession(context, appointment.getTargetID());
        }
    }

    /**
     * Building an AgendaObjects is enough here: its constructor cancels the alarms, and nothing is
     * rescheduled afterwards.
     */
    public static void clearAgendaReminders(Context context) {
        new AgendaObjects(context);
    }

    // Schedule all the alarms needed for the reminder not yet executed
    public static void updateAgendaReminders(Context context) {
        try {
            // Constructing this cancels existing alarms first, so an appointment whose reminder is
            // no longer due ends up with no alarm.
            AgendaObjects agendaObjects = new AgendaObjects(context);

            Calendar calendar = Calendar.getInstance();
            Date currentDate = new Date();

            for (Appointment apItem : agendaObjects.apActiveList) {
                // -1 marks an appointment without a reminder. Otherwise the alarm fires at begin
                // minus the interval in minutes: a 10:00 start with 15 gives 9:45, which is set
                // only if now is not later than 9:45.
                if (apItem.getAlertInterval() != -1) {
                    calendar.setTime(apItem.getBegin());
                    calendar.add(Calendar.MINUTE, -apItem.getAlertInterval());

                    if (currentDate.getTime() <= calendar.getTimeInMillis()) {
                        Intent intent = new Intent(context, AgendaEventAlarmReceiver.class);
                        PendingIntent pendingIntent = createPendingIntent(context, intent, apItem);
                        agendaObjects.alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
            }
        } catch (Exception databaseNotReady) {
            Logger.getLogger().w(AgendaService.class, "Unable to set the next Agenda reminder, database not accessible yet", databaseNotReady);
        }
    }

    /**
     * Writes the appointment's fields as extras on the given intent, which clearAlarms reuses
     * across calls, so each call overwrites the previous extras; getType() and getBegin() must be
     * non-null. FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent instead of
     * creating a second one.
     */
    private static PendingIntent createPendingIntent(Context context, Intent intent, Appointment apItem) {
        intent.putExtra("sherpa_key", apItem.getId());
        intent.putExtra("APPOINTMENT_ID", apItem.getUserDataId());
        intent.putExtra("APPOINTMENT_SUBJECT", apItem.getSubject());
        intent.putExtra("TARGETID", apItem.getTargetID());
        intent.putExtra("TYPE", apItem.getType().toString());
        intent.putExtra("DATE", apItem.getBegin().getTime());

        // The appointment's user data id is used as the alarm request code
        return PendingIntent.getBroadcast(context, apItem.getUserDataId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Cancel the pending alarm of every given appointment
    private static void clearAlarms(Context context, AlarmManager alarmManager, List<Appointment> apList) {
        Intent intent = new Intent(context, AgendaEventAlarmReceiver.class);

        for (Appointment apItem : apList) {

            // Rebuilding with the same receiver and request code yields a PendingIntent that
            // matches the scheduled one, which is what lets both cancel calls remove it.
            PendingIntent pendingIntent = createPendingIntent(context, intent, apItem);

            if (pendingIntent != null) {
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Loads the appointments twice, with the provider flag true and false, then cancels the alarms
     * of both lists; apActiveList is the one updateAgendaReminders schedules from.
     */
    private static class AgendaObjects {
        final Context             context;
        final List<Appointment>   apActiveList;
        final List<Appointment>   apAllList;
        final AlarmManager        alarmManager;

        public AgendaObjects(Context context) {
            this.context = context;

            this.apActiveList = AgendaDataProvider.getAppointmentsForConferenceDays(context, true);
            this.apAllList = AgendaDataProvider.getAppointmentsForConferenceDays(context, false);

            this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            clearAlarms();
        }

        private void clearAlarms() {
            AgendaService.clearAlarms(context, this.alarmManager, this.apAllList);
            AgendaService.clearAlarms(context, this.alarmManager, this.apActiveList);
        }
    }
}
