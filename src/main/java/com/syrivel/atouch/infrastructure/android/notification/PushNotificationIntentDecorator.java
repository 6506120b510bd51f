package com.syrivel.atouch.infrastructure.android.notification;

/**
 * A push event as handed to the listeners: its text and the message it came with.
 */
public interface PushNotificationIntentDecorator {

    /**
     * @return the text of the message, or the channel id for a registration
     */
    String getMessage();

    /**
     * @return the received message (a Bundle for a push message)
     */
    Object getPushMessage();
}
