/*
 * Reports notifications as enabled only when both the system per-app switch and the push
 * preference provider agree, and otherwise opens the best settings screen available.
 * showAppNotificationSettings first sets the in-app preference on. If that alone makes isEnabled
 * true, it just tells the callback and returns. Otherwise it launches a settings activity whose
 * result arrives under NOTIFICATION_SETTINGS_REQUEST_CODE.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

class NotificationStatusObserver extends AbstractPermissionStatusObserver {
    private final NotificationManagerCompat notificationManagerCompat;
    private final PushPreferencesProvider pushPreferencesProvider;

    NotificationStatusObserver(Context context, PermissionCallbacks callback) {
        super(context, callback);
        this.notificationManagerCompat = NotificationManagerCompat.from(context);
        this.pushPreferencesProvider = new PushPreferencesProvider(context);
    }

    @Override
    public boolean isEnabled() {
        return notificationManagerCompat.areNotificationsEnabled() && pushPreferencesProvider.serviceEnabled();
    }

    @Override
    public boolean isFeatureIncluded() {
        return PushPreferencesProvider.isPushNotificationComponentIncluded(getContext());
    }

    void showAppNotificationSettings() {
        pushPreferencesProvider.setEnabledInAppPreferences();

        if(isEnabled()) {
            getCallback().onNotificationStatusChanged();
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Open notification settings for a specific app
            Intent intent = new Intent();
            // From Lollipop an explicit settings component is targeted with package and uid
            // extras; if no such activity exists, the launch throws ActivityNotFoundException and
            // the generic app-details screen is used instead.
            intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
            intent.putExtra("app_package", getContext().getPackageName());
            intent.putExtra("app_uid", getContext().getApplicationInfo().uid);

            try {
                getCallback().execActivityForResult(intent, PermissionCallbacks.NOTIFICATION_SETTINGS_REQUEST_CODE);
            } catch(ActivityNotFoundException e) {
                fallbackToDefaultAppSettings();
            }
        }
        else {
            fallbackToDefaultAppSettings();
        }
    }

    /**
     * Uses the same request code as the direct screen, so the host handles both results alike.
     */
    private void fallbackToDefaultAppSettings() {
        showAppSettings(PermissionCallbacks.NOTIFICATION_SETTINGS_REQUEST_CODE);
    }

}
