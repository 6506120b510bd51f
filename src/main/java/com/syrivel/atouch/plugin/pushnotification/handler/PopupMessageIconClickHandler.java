/*
 * Takes the stats bundle, smart action name, message text and button text from the tapped
 * notification's intent and passes them to Client.showNotificationDialog.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * Receives the tap on a push notification and opens its message in the popup.
 */
public class PopupMessageIconClickHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing stats bundle is replaced by an empty one, so the client always gets a non-null
        // bundle.
        Bundle statsMessageBundle = intent.getBundleExtra(Client.INTENT_STATS_MESSAGE_BUNDLE);
        Client.showNotificationDialog(statsMessageBundle == null ? new Bundle() : statsMessageBundle, context,
                intent.getStringExtra(Client.INTENT_SMART_ACTION_NAME),
                intent.getStringExtra(Client.INTENT_MESSAGE_TEXT),
                intent.getStringExtra(Client.INTENT_BUTTON_TEXT));
    }
}
