/*
 * Handles an agenda reminder alarm by reading the appointment subject, id, key and event time from
 * the alarm intent and alerting the user in one of two ways. When the app's own process is in the
 * foreground it opens a dialog activity showing the subject and formatted date. Otherwise it posts
 * a status bar notification whose tap broadcasts the key to AgendaNotificationReceiver.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.infrastructure.android.activity.AgendaAlarmDialogActivity;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

public class AgendaEventAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String subject = intent.getStringExtra("APPOINTMENT_SUBJECT");
        // A missing id defaults to 0, so all such alarms share notification id 0 and request code
        // 0.
        Integer appointmentId = intent.getIntExtra("APPOINTMENT_ID",0);
        String sherpaKey = intent.getStringExtra("sherpa_key");
        long iEventMillis = intent.getLongExtra("DATE",0);
        String localDate = getLocalDateString(iEventMillis);
        // The dialog message puts the subject on the first line and the formatted date on the
        // second.
        String NotificationMsg = getNotificationContent(subject,localDate);

        if (isForeground(context)){
            Intent PopupIntent = new Intent(context, AgendaAlarmDialogActivity.class);
            // The receiver's context is not an activity, so the dialog has to start in a new task.
            PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PopupIntent.putExtra("MSG", NotificationMsg);
            PopupIntent.putExtra("sherpa_key", sherpaKey);
            context.startActivity(PopupIntent);
        }else{
            Intent PopupIntent = new Intent(context, AgendaNotificationReceiver.class);
            PopupIntent.putExtra("sherpa_key", sherpaKey);
            // The request code is the negated appointment id, so appointment 42 uses -42.
            // FLAG_UPDATE_CURRENT makes a repeated alarm for the same appointment refresh the
            // extras of its existing pending intent.
            PendingIntent lastSender = PendingIntent.getBroadcast(context,-appointmentId,PopupIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            // The caption resource is formatted with an empty subject. The subject itself becomes
            // the notification text instead.
            String contentTitle = createNotificationCaption(context, "");
            android.app.Notification notification = createNotificationCompat(context,lastSender,contentTitle,subject, iEventMillis);
            NotificationManager Mgr =(NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            // Posting under the appointment id replaces an earlier notification for the same
            // appointment instead of adding a second one.
            Mgr.notify(appointmentId,notification);
        }
    }

    private String getLocalDateString(long timeInMillis) {
        String outputFormat = "MMM dd, yyy h:mm a";

        String result = DateFormatUtils.format(new Date(timeInMillis), outputFormat);
        return result;
    }

    /**
     * Returns true only when a running process has foreground importance and its name equals this
     * package name, ignoring case. A process whose name carries a suffix does not match.
     */
    public static boolean isForeground(Context context){
        ActivityManager Mgr = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = Mgr.getRunningAppProcesses();
        // The system may report no running processes at all
        if (appProcesses == null) {
            return false;
        }
        for(ActivityManager.RunningAppProcessInfo info : appProcesses){
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equalsIgnoreCase(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private android.app.Notification createNotificationCompat(Context context,PendingIntent pi, String sTitle, String sMsg, long iEventMillis){

        // Starts at 0, so with both preferences off the notification uses no default vibration or
        // sound. Each enabled preference ORs in its own flag.
        int iFlags = 0;

        SherpaPreferences prefs = SherpaPreferences.open(context);
        if (prefs.isAgendaReminderVibrationActivated()) {
            iFlags |= Notification.DEFAULT_VIBRATE;
        }
        if (prefs.isAgendaReminderSoundActivated()) {
            iFlags |= Notification.DEFAULT_SOUND;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once it is tapped. The time shown is the event
        // time, not the moment the alarm fired.
        android.app.Notification notification = builder.setContentIntent(pi)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setDefaults(iFlags)
                .setContentTitle(sTitle)
                .setContentText(sMsg)
                .setWhen(iEventMillis)
                .build();

        return notification;
    }

    private String getNotificationContent(String subject, String date) {
        return subject + "\n" + date;
    }

    private String createNotificationCaption(Context context, String subject) {
        return String.format(context.getString(R.string.agenda_reminder_caption), subject);
    }

}
