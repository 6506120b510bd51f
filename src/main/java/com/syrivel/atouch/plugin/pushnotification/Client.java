/*
 * Turns each received push into either a popup dialog or a system notification, and records the
 * registration channel. On registration it stores the device alias as a token, in the database
 * when a user is logged in and in shared preferences otherwise, then informs a listener from
 * NotificationEventHandlerFactory. On each message it drops pushes addressed to another user, then
 * shows a dialog when the app is in the foreground and the message is modal. Otherwise it posts a
 * notification whose tap goes to PopupMessageIconClickHandler; both paths pass the smart action
 * name, text and caption as intent extras.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationChannelDecorator;
import com.syrivel.atouch.plugin.pushnotification.decorator.NotificationMessageDecorator;
import com.syrivel.atouch.plugin.pushnotification.handler.NotificationEventHandlerFactory;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageIconClickHandler;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;

public class Client extends AbstractClient {

    private static final String SMART_ACTION_NAME = "smartAction";
    public final static String NO_SMART_ACTION = Constants.EMPTY_STRING;

    private static final String MESSAGE_CAPTION = "smartActionTitle";
    private static final String MESSAGE_MODAL_FLAG = "isModal";
    public static final String MESSAGE_TEXT = "alert";
    private static final String MESSAGE_USER_ID = "userId";

    public static final String ACTION_CHANNEL_UPDATED = "com.aerogear.push.CHANNEL_UPDATED";
    private static final String ACTION_NOTIFICATION_OPENED   = "com.aerogear.push.OPENED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "com.aerogear.push.RECEIVED";

    /**
     * The intent keys reuse the push bundle keys, so extras carry the same names as the incoming
     * message fields.
     */
    public static final String INTENT_SMART_ACTION_NAME = SMART_ACTION_NAME;
    public final static String INTENT_BUTTON_TEXT = MESSAGE_CAPTION;
    public final static String INTENT_MESSAGE_TEXT = MESSAGE_TEXT;
    public final static String INTENT_STATS_MESSAGE_BUNDLE = "statsMessageBundle";

    /**
     * Static, so all Client instances share one counter for notification ids.
     */
    private static int currentNotificationId = 0;

    public Client(Context context) {
        super(context);
    }

    @Override
    public void onRegistrationCompleted() {
        String channelId = getDeviceAlias();

        // Save push token to database or local cache
        if (LoginService.isUserLogged(getContext())) {
            DatabaseReader databaseReader = new DatabaseReader(getContext());
            databaseReader.onSaveToken(channelId);
        } else {
            SharedPreferencesWrapper wrapper = new SharedPreferencesWrapper(this.getContext());
            // Without a logged-in user the token is kept under "urban_token" in shared
            // preferences.
            wrapper.writeString("urban_token", channelId);
        }

        // Notify callbacks
        NotificationChannelDecorator channel = new NotificationChannelDecorator(channelId);
        newListener().onRegistrationCompleted(getContext(), channel);
    }

    @Override
    public void onMessage(Bundle message) {
        String userId = message.getString(MESSAGE_USER_ID);

        // Messages for another user are dropped entirely, with no notification and no listener
        // call.
        if (canBeShownToCurrentUser(userId)) {
            String smartActionName =  message.getString(SMART_ACTION_NAME);
            String smartActionTitle =  message.getString(MESSAGE_CAPTION);
            String alert =  message.getString(MESSAGE_TEXT);
            boolean isAppInForeground = AgendaEventAlarmReceiver.isForeground(getContext());

            // A missing flag counts as modal, see getModalFromString.
            boolean isModal = getModalFromString(message.getString(MESSAGE_MODAL_FLAG));

            // An absent or empty action name is replaced by NO_SMART_ACTION, so the handlers see
            // the same marker in both cases.
            if (StringUtils.isNotNullAndNotEmpty(smartActionName)) {
                // Dialog only when the app is in the foreground and the message is modal; every
                // other combination posts a notification.
                if (isAppInForeground && isModal) {
                    showNotificationDialog(message, getContext(), smartActionName, alert, smartActionTitle);
                } else {
                    showNotificationIcon(message, smartActionName, alert, smartActionTitle);
                }
            } else {
                if (isAppInForeground && isModal) {
                    showNotificationDialog(message, getContext(), NO_SMART_ACTION, alert, smartActionTitle);
                } else {
                    showNotificationIcon(message, NO_SMART_ACTION, alert, smartActionTitle);
                }
            }
        }
    }

    private static PushNotificationEventListener newListener() {
        return new NotificationEventHandlerFactory().newListener();
    }

    private boolean getModalFromString(String isModalFlag) {
        // Defaults to true, so only an explicit value other than yes, true or 1 turns modality
        // off: "Yes" becomes "yes" and gives true, "0" gives false, null gives true.
        boolean isModal = true;
        if (StringUtils.isNotNullAndNotEmpty(isModalFlag)) {
            isModalFlag = isModalFlag.toLowerCase();
            isModal = isModalFlag.equals("yes") || isModalFlag.equals("true") ||
                      isModalFlag.equals("1");
        }
        return isModal;
    }

    private boolean canBeShownToCurrentUser(String receivedUserId) {
        // Messages without a user id are shown to anyone; otherwise the id must equal the logged
        // user's id, ignoring case.
        if (StringUtils.isNullOrEmpty(receivedUserId)) { return true; }
        String loggedUserId = LoginService.getLoggedUserId(getContext());
        return receivedUserId.equalsIgnoreCase(loggedUserId);
    }

    private void showNotificationIcon(Bundle statsMessageBundle, String smartActionName, String message, String smartActionTitle) {
        // The listener is told the message was received before the notification is posted.
        NotificationMessageDecorator notificationMessage = new NotificationMessageDecorator(statsMessageBundle, ACTION_NOTIFICATION_RECEIVED);
        newListener().onPushNotificationReceived(getContext(), notificationMessage);

        Intent popupDialogPendingIntent = new Intent(getContext(), PopupMessageIconClickHandler.class);
        popupDialogPendingIntent.putExtra(INTENT_SMART_ACTION_NAME, smartActionName);
        popupDialogPendingIntent.putExtra(INTENT_MESSAGE_TEXT, message);
        popupDialogPendingIntent.putExtra(INTENT_BUTTON_TEXT, smartActionTitle);
        popupDialogPendingIntent.putExtra(INTENT_STATS_MESSAGE_BUNDLE, statsMessageBundle);

        // The request code is the negated id, e.g. 0, -1, -2, so each notification gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces extras only when a code repeats, which
        // happens after the counter wraps.
        PendingIntent pendingIntentHandler = PendingIntent.getBroadcast(getContext(),
                -currentNotificationId,
                popupDialogPendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = createNotificationCompat(getContext(), pendingIntentHandler, message);

        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the counter, so a later notification with the same id
        // replaces the earlier one.
        notificationManager.notify(currentNotificationId, notification);
        // Auto-increment id between 0 and INT_MAX
        currentNotificationId++;
        // Resetting when the counter reaches Integer.MAX_VALUE keeps the next increment from
        // overflowing into negative ids.
        if (currentNotificationId == Integer.MAX_VALUE) {
            currentNotificationId = 0;
        }
    }

    public static void showNotificationDialog(Bundle statsMessageBundle, Context context, String smartActionName, String message, String smartActionTitle) {
        // Static, so it can be called without a Client instance; it reports an opened event,
        // whereas the icon path reports a received one.
        NotificationMessageDecorator notificationMessage = new NotificationMessageDecorator(statsMessageBundle, ACTION_NOTIFICATION_OPENED);
        newListener().onNotificationOpened(context, notificationMessage);

        Intent popupDialogIntent = new Intent(context, PopupMessageDialogActivity.class);
        popupDialogIntent.putExtra(INTENT_SMART_ACTION_NAME, smartActionName);
        popupDialogIntent.putExtra(INTENT_MESSAGE_TEXT, message);
        popupDialogIntent.putExtra(INTENT_BUTTON_TEXT, smartActionTitle);
        // Required because the activity is started from a Context that may not be an Activity,
        // such as the application context.
        popupDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(popupDialogIntent);
    }

    private Notification createNotificationCompat(Context context, PendingIntent intent, String message) {
        int defaults = 0;
        // defaults is a bitmask: both preferences on gives DEFAULT_VIBRATE | DEFAULT_SOUND, and
        // both off gives 0, which adds no default vibration or sound.
        if (getPreferences().vibrationEnabled()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (getPreferences().soundEnabled()) {
            defaults |= Notification.DEFAULT_SOUND;
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once it is tapped; the title is always the app name
        // and the text is the push message.
        return b.setContentIntent(intent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_notification)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setWhen(System.currentTimeMillis()).build();
    }


}
