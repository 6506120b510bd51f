package com.syrivel.atouch.plugin.pushnotification.decorator;

import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

/**
 * A completed registration as handed to the push listeners: the channel id the device is now
 * reached under.
 */
public class NotificationChannelDecorator implements PushNotificationIntentDecorator {

    public static final String CHANNEL_ID = "channelId";

    private final String channelId;

    public NotificationChannelDecorator(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @return the channel id
     */
    @Override
    public String getMessage() {
        return channelId;
    }

    /**
     * @return a Bundle holding the channel id under {@link #CHANNEL_ID}
     */
    @Override
    public Object getPushMessage() {
        Bundle message = new Bundle();
        message.putString(CHANNEL_ID, channelId);
        return message;
    }
}
