package com.syrivel.beacon.common.notification;

import android.content.Context;

import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.beacon.common.beacon.BeaconNotificationListenerDecorator;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;

/**
 * Shows beacon notifications and opens them, through the registered
 * {@link BeaconNotificationListener} wrapped by the registered decorators.
 */
public final class NotificationDisplayUtils {

    private NotificationDisplayUtils() {
    }

    /**
     * Shows the notification and remembers that it was shown.
     */
    public static void showNotification(BeaconNotification notification, Context context) {
        UserBeaconPreference.setNotificationShown(context, notification.getId());
        newListener().onNotificationReadyToBeDisplayed(context, notification);
    }

    /**
     * The user opened the notification of this id: it is read again from the show data and
     * handed to the listener.
     */
    public static void openNotification(int notificationID, final Context context) {
        BeaconNotificationDataProvider dataProvider = PluginFactory.loadSingleImplementationOf(BeaconNotificationDataProvider.class);
        dataProvider.retrieveNotification(notificationID, new NotificationFinderStrategy() {
            @Override
            public void processNotification(BeaconNotification notification) {
                newListener().onNotificationOpened(context, notification);
            }
        }, context);
    }

    private static BeaconNotificationListener newListener() {
        BeaconNotificationListener listener = PluginFactory.loadSingleImplementationOf(BeaconNotificationListener.class);
        return (BeaconNotificationListener) Decorator.decorate(listener)
                .withImplementationsOf(BeaconNotificationListenerDecorator.class);
    }
}
