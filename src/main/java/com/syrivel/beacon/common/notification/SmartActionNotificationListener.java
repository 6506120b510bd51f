/*
 * Handles beacon notifications of the smart action kind. When one is ready, it builds a
 * notification from the beacon's message and id, titled with the app name and with vibration on.
 * When the user opens it, the beacon's action URI is broadcast as a smart action intent.
 */
package com.syrivel.beacon.common.notification;

import android.content.Context;
import android.content.Intent;

import com.syrivel.beacon.common.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Notification listener for a <b>notification of type smart action</b>
 */
public class SmartActionNotificationListener implements BeaconNotificationListener {

    /**
     * Wraps the URI in an intent from the navigation factory and broadcasts it, leaving the action
     * to whichever receiver handles that intent.
     */
    private void sendSmartAction(String actionURI, Context context) {
        Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(actionURI, context);
        context.sendBroadcast(smartActionIntent);
    }

    @Override
    public void onNotificationOpened(Context context, BeaconNotification notification) {
        sendSmartAction(notification.getAction(), context);
    }

    @Override
    public void onNotificationReadyToBeDisplayed(Context context, BeaconNotification notification) {

        // The beacon id serves as both notification id and group id, so a later notification from
        // the same beacon reuses both ids.
        SmartActionNotificationBuilder builder = new SmartActionNotificationBuilder();
        builder.setMessage(notification.getMessage())
                .setNotificationID(notification.getId())
                .setTitle(context.getString(R.string.app_name))
                .setNotificationGroupID(notification.getId())
                .setVibrateEnabled(true).build(context);


    }
}
