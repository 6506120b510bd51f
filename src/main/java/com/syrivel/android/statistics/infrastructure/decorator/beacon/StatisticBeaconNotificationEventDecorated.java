/*
 * Wraps another beacon notification listener so that each open or display callback first sends a
 * statistic and then forwards the same call unchanged. The statistic carries the event type, a
 * fixed origin label and the notification id as text. The wrapped listener runs only after the
 * send call returns.
 */
package com.syrivel.android.statistics.infrastructure.decorator.beacon;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Class StatisticBeaconNotificationEventDecorated implements the {@link BeaconNotificationListener}
 * interface and adds statistics on users Beacon notification interaction before delegating to the
 * decorated listener.
 */
public class StatisticBeaconNotificationEventDecorated implements BeaconNotificationListener {

    /**
     * This origin label is passed to StatisticSender with every beacon statistic.
     */
    public final static String BEACON_NOTIFICATION_STAT_FROM = "BeaconNotification";

    private BeaconNotificationListener decoratedObject;

    public StatisticBeaconNotificationEventDecorated(BeaconNotificationListener objectToDecorate) {
        decoratedObject = objectToDecorate;
    }

    @Override
    public void onNotificationOpened(Context context, BeaconNotification notif) {
        sendBeaconNotificationStatistic(context, EventStatType.NOTIFICATION_CLICKED, notif.getId());
        decoratedObject.onNotificationOpened(context, notif);
    }

    @Override
    public void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notif) {
        sendBeaconNotificationStatistic(context, EventStatType.NOTIFICATION_DISPLAYED, notif.getId());
        decoratedObject.onNotificationReadyToBeDisplayed(context, notif);
    }

    /**
     * The integer id is turned into text with String.valueOf, so id 42 is sent as "42" alongside
     * the origin label.
     */
    private void sendBeaconNotificationStatistic(Context context, EventStatType action, int notificationID) {
        StatisticSender.send(context, action, BEACON_NOTIFICATION_STAT_FROM,
            String.valueOf(notificationID));
    }
}
