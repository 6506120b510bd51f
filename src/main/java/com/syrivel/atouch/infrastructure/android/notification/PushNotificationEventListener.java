package com.syrivel.atouch.infrastructure.android.notification;

import android.content.Context;

/**
 * Receives the events of the push notification client: a registration completed, a message shown
 * as a notification, a message opened by the user.
 */
public interface PushNotificationEventListener {

    void onPushNotificationReceived(Context context, PushNotificationIntentDecorator pushIntent);

    void onRegistrationCompleted(Context context, PushNotificationIntentDecorator pushIntent);

    void onNotificationOpened(Context context, PushNotificationIntentDecorator pushIntent);
}
