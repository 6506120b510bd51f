package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * A received push message as handed to the push listeners, with what happened to it (the action:
 * received or opened).
 */
public class NotificationMessageDecorator implements PushNotificationIntentDecorator {

    private final Bundle message;
    private final String action;

    public NotificationMessageDecorator(Bundle message, String action) {
        this.message = message;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * @return the text of the message
     */
    @Override
    public String getMessage() {
        return message.getString(Client.MESSAGE_TEXT);
    }

    /**
     * @return the message Bundle as received
     */
    @Override
    public Object getPushMessage() {
        return message;
    }
}
