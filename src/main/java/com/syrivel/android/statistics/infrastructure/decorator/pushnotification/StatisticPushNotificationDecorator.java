package com.syrivel.android.statistics.infrastructure.decorator.pushnotification;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;

/**
 * Wraps each push listener so that a displayed or opened push notification sends its statistic.
 */
public class StatisticPushNotificationDecorator implements PushNotificationListenerDecorator {

    @Override
    public PushNotificationEventListener decorate(PushNotificationEventListener objectToDecorate) {
        return new StatisticPushNotificationEventDecorated(objectToDecorate);
    }
}
