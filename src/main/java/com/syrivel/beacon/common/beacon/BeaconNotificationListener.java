package com.syrivel.beacon.common.beacon;

import android.content.Context;

/**
 * A plugin that shows beacon notifications and acts when the user opens one.
 */
public interface BeaconNotificationListener {

    void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification);

    void onNotificationOpened(Context context, BeaconNotification notification);
}
