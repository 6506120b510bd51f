package com.syrivel.beacon.common.data;

import android.content.Context;

/**
 * A plugin that reads the beacon notifications of the show.
 */
public interface BeaconNotificationDataProvider {

    /**
     * Hands the notification of this id to the strategy; nothing happens when there is none.
     */
    void retrieveNotification(int notificationID, NotificationFinderStrategy strategy, Context context);
}
