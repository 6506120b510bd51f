package com.syrivel.beacon.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

/**
 * The user's beacon notification settings (written by the beacon section of the settings) and
 * the notifications already shown to the user.
 */
public final class UserBeaconPreference {

    /**
     * Name under which the settings keep the "repeatable notifications" choice.
     */
    public static final String NOTIFICATION_REPEATABLE_KEY = "BEACON_NOTIFICATION_REPEATABLE";

    private static final String SHOWN_NOTIFICATIONS_FILE = "BeaconNotificationShown";

    private UserBeaconPreference() {
    }

    /**
     * @return true when a notification may be shown again; false (the default) shows each once
     */
    public static boolean isNotificationRepeatable(Context context) {
        return new SharedPreferencesWrapper(context).readBoolean(NOTIFICATION_REPEATABLE_KEY, false);
    }

    /**
     * @return true unless the user turned beacon notifications off
     */
    public static boolean isNotificationEnabled(Context context) {
        return new SharedPreferencesWrapper(context).readBoolean(context.getString(R.string.beacon_notification_enable_key), true);
    }

    public static boolean isNotificationAlreadyShown(Context context, int notificationID) {
        return shownNotifications(context).getBoolean(String.valueOf(notificationID), false);
    }

    public static void setNotificationShown(Context context, int notificationID) {
        shownNotifications(context).edit().putBoolean(String.valueOf(notificationID), true).apply();
    }

    private static SharedPreferences shownNotifications(Context context) {
        return context.getSharedPreferences(SHOWN_NOTIFICATIONS_FILE, Context.MODE_PRIVATE);
    }
}
