/*
 * Wraps another push notification listener so that each received or opened notification is
 * reported as a statistic before the wrapped listener handles it, while registration events pass
 * straight through with no statistic. Both reporting callbacks share one helper, which tags the
 * event with the fixed origin label and the notification's message.
 */
package com.syrivel.android.statistics.infrastructure.decorator.pushnotification;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class StatisticPushNotificationEventDecorated implements PushNotificationEventListener {
    public static final String PUSH_NOTIFICATION_STAT_FROM = "PushNotification";

    /**
     * Every callback forwards here. A null listener makes each callback throw
     * NullPointerException, and for received and opened events that happens only after the
     * statistic was sent.
     */
    private PushNotificationEventListener decoratedObject;

    public StatisticPushNotificationEventDecorated(PushNotificationEventListener objectToDecorate) {
        decoratedObject = objectToDecorate;
    }

    @Override
    public void onPushNotificationReceived(Context context, PushNotificationIntentDecorator intent) {
        // The statistic goes first, so it is recorded even if the wrapped listener then throws.
        sendPushNotificationStatistic(context, intent, EventStatType.PUSH_NOTIFICATION_DISPLAYED);
        decoratedObject.onPushNotificationReceived(context, intent);
    }

    @Override
    public void onRegistrationCompleted(Context context, PushNotificationIntentDecorator intent) {
        decoratedObject.onRegistrationCompleted(context, intent);
    }

    @Override
    public void onNotificationOpened(Context context, PushNotificationIntentDecorator intent) {
        sendPushNotificationStatistic(context, intent, EventStatType.PUSH_NOTIFICATION_CLICKED);
        decoratedObject.onNotificationOpened(context, intent);
    }

    private void sendPushNotificationStatistic(Context context, PushNotificationIntentDecorator intent, EventStatType action) {
        StatisticSender.send(context, action, PUSH_NOTIFICATION_STAT_FROM, intent.getMessage());
    }
}
