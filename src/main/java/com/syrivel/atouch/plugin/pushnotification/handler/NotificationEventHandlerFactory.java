package com.syrivel.atouch.plugin.pushnotification.handler;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;
import com.syrivel.atouch.infrastructure.runtime.Decorator;

/**
 * Makes the listener told of the push events, wrapped in the registered
 * {@link PushNotificationListenerDecorator}s.
 */
public class NotificationEventHandlerFactory {

    public PushNotificationEventListener newListener() {
        return (PushNotificationEventListener) Decorator.decorate(new NotificationEventHandler())
                .withImplementationsOf(PushNotificationListenerDecorator.class);
    }
}
