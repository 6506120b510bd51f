package com.syrivel.atouch.infrastructure.android.notification;

/**
 * Plugin that wraps the push notification listener.
 */
public interface PushNotificationListenerDecorator {

    PushNotificationEventListener decorate(PushNotificationEventListener objectToDecorate);
}
