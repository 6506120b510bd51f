/*
 * Passes the id of the tapped beacon notification to NotificationDisplayUtils.openNotification.
 */
package com.syrivel.beacon.common.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a beacon notification (see {@link SmartActionNotificationBuilder}).
 */
public class BeaconNotificationOpenedReceiver extends BroadcastReceiver {

    /**
     * Package-private, so only classes of this package can name this extra.
     */
    static final String NOTIFICATION_ID_KEY = "BEACON_NOTIFICATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the id is ignored, so the default of 0 is never opened as an id.
        if (intent.hasExtra(NOTIFICATION_ID_KEY)) {
            NotificationDisplayUtils.openNotification(intent.getIntExtra(NOTIFICATION_ID_KEY, 0), context);
        }
    }
}
