/*
 * Logs each push event at info level, tagged with this class, and does nothing else.
 * NotificationEventHandlerFactory passes a new instance to Decorator.decorate with the registered
 * PushNotificationListenerDecorator plugins, and the result is the listener that receives the
 * events.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;

/**
 * The push listener the decorators wrap: it logs each event. The client itself shows the
 * messages.
 */
class NotificationEventHandler implements PushNotificationEventListener {

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator pushIntent) {
        // When the event is a NotificationMessageDecorator, getMessage gives the message text,
        // which may be null and is then logged as "null".
        Logger.getLogger().i(NotificationEventHandler.class, "Push notification received: " + pushIntent.getMessage());
    }

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator pushIntent) {
        // When the event is a NotificationChannelDecorator, getMessage gives the new channel id.
        Logger.getLogger().i(NotificationEventHandler.class, "Push registration completed, channel " + pushIntent.getMessage());
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator pushIntent) {
        Logger.getLogger().i(NotificationEventHandler.class, "Push notification opened: " + pushIntent.getMessage());
    }
}
