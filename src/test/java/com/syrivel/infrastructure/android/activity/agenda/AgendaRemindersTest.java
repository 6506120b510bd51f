/*
 * Checks how AgendaService turns stored appointments into alarms, and what a fired alarm does.
 * Each test inserts appointments through add, asks the service to recompute reminders and reads
 * the shadow alarm manager. The second test sends the scheduled PendingIntent itself twice: once
 * while the application counts as running in the foreground, and once after the running process
 * list has been emptied.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.AgendaAlarmDialogActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.AgendaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * Reminders: an alarm before each appointment that asks for one, and what the alarm shows when it
 * goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaRemindersTest {

    /**
     * Every appointment made here runs from 10:00 to 11:00 on the first show day with the same
     * target; only the subject and the alert vary. The alert is the lead time in minutes, as a 15
     * giving a 09:45 trigger shows.
     */
    private static String add(ATouchApplication application, String subject, int alert) throws Exception {
        return UserDataProvider.insert(application, new Appointment(1, subject, "", "A101", at("2031-06-10 10:00:00"),
                at("2031-06-10 11:00:00"), AgendaAppointmentType.EXHIBITOR, alert));
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf(context.getSystemService(AlarmManager.class));
    }

    @Test
    public void onlyComingRemindersAreSetAndADeletedAppointmentLosesItsOwn() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        String key = add(application, "Meet Acme", 15);
        add(application, "No reminder", Appointment.NO_ALERT);
        add(application, "Reminder long past", 10000000);
        // Of the three appointments only the 15-minute one gets an alarm. One asks for no alert,
        // and the other's lead of ten million minutes puts its trigger years before the
        // appointment, so it is skipped.
        AgendaService.updateAgendaReminders(application);

        assertEquals(1, alarms(application).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(application).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Worked number: 10:00 minus 15 minutes gives 09:45, scheduled as an RTC_WAKEUP alarm in
        // wall-clock time.
        assertEquals(at("2031-06-10 09:45:00").getTime(), alarm.getTriggerAtMs());
        // The alarm's saved intent carries the appointment key under sherpa_key.
        assertEquals(key, shadowOf(alarm.operation).getSavedIntent().getStringExtra("sherpa_key"));

        // Recomputing after the deletion leaves no alarm scheduled for the removed appointment.
        UserDataProvider.delete(application, key);
        AgendaService.updateAgendaReminders(application);
        assertTrue(alarms(application).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aDueReminderShowsADialogInTheForegroundElseANotification() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        String key = add(application, "Meet Acme", 15);
        AgendaService.updateAgendaReminders(application);
        PendingIntent reminder = alarms(application).getNextScheduledAlarm().operation;

        // With the default process list the application counts as in the foreground, so the
        // reminder starts the alarm dialog screen.
        reminder.send();
        AgendaAlarmDialogActivity dialog = AgendaFixture.build(AgendaAlarmDialogActivity.class,
                AgendaFixture.nextStarted(AgendaAlarmDialogActivity.class));
        String message = dialog.getIntent().getStringExtra("MSG");
        // The message is the subject, a newline, then the date and the begin time. Only its two
        // ends are checked, because the part between them depends on how the date is formatted.
        assertTrue(message.startsWith("Meet Acme\nJun 10, ") && message.endsWith(" 10:00 AM"));
        // Confirming the dialog opens the view screen for the same key.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(key, AgendaFixture.nextStarted(ViewAppointmentActivity.class).getStringExtra("EVENT_ID"));

        // An empty running-process list makes the application count as in the background, so the
        // same reminder now posts a notification instead.
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        reminder.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Meet Acme", shadowOf(notification).getContentText().toString());
        // The notification's content intent also opens the view screen by key.
        notification.contentIntent.send();
        Intent opened = AgendaFixture.nextStarted(ViewAppointmentActivity.class);
        assertEquals(key, opened.getStringExtra("EVENT_ID"));
    }
}
