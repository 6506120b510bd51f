/*
 * A fluent builder for one system notification: each setter stores a field and returns the builder
 * so calls can be chained, and build(Context) turns the stored fields into a notification and
 * posts it. Fields never set keep their Java defaults: null title and message, id and group 0, and
 * no vibration. The notification id is used three ways in build: as the extra the opened receiver
 * reads back, as the PendingIntent request code, and as the NotificationManager id.
 */
package com.syrivel.beacon.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syrivel.beacon.common.R;

/**
 * Builds and posts the system notification of a beacon notification. Tapping it sends the
 * notification id to {@link BeaconNotificationOpenedReceiver}.
 */
public class SmartActionNotificationBuilder {

    private String title;
    private String message;
    private int notificationID;
    private int notificationGroupID;
    private boolean vibrateEnabled;

    public SmartActionNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SmartActionNotificationBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationID(int notificationID) {
        this.notificationID = notificationID;
        return this;
    }

    public SmartActionNotificationBuilder setNotificationGroupID(int notificationGroupID) {
        this.notificationGroupID = notificationGroupID;
        return this;
    }

    public SmartActionNotificationBuilder setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
        return this;
    }

    /**
     * Posts the notification under its id, replacing the one shown before under the same id.
     */
    public void build(Context context) {
        Intent openIntent = new Intent(context, BeaconNotificationOpenedReceiver.class);
        openIntent.putExtra(BeaconNotificationOpenedReceiver.NOTIFICATION_ID_KEY, notificationID);
        // The id as request code gives each notification id its own PendingIntent. With one shared
        // code, FLAG_UPDATE_CURRENT would overwrite the extras of the earlier PendingIntent, and
        // tapping an older notification would send the newest id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationID, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // setAutoCancel(true) removes the notification from the tray once it is tapped. The group
        // key is the group id as text, so group 7 becomes "7" and notifications posted with the
        // same number are grouped together.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setGroup(String.valueOf(notificationGroupID))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Only the default vibration is added. With vibration off, no defaults are set, so this
        // code asks for no default sound or light either.
        if (vibrateEnabled) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, builder.build());
    }
}
