/*
 * Starts the home activity when a go-to-home navigation broadcast arrives, passing on the
 * broadcast's page and tab extras. It is the second link of the chain built by
 * NavigationIntentReceiverUtil, after the page consumer.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the home screen on a GO_TO_HOME broadcast, on the page and tab it names if any.
 */
public class GotoHomeIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent) {
        return NavigationIntentFactory.GO_TO_HOME.equals(broadcastedIntentAction);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        // Either extra is null when the broadcast lacks it, and is passed on as it is.
        Intent intent = NavigationIntentFactory.buildStartHomeActivityIntent(context,
                broadcastedIntent.getStringExtra(NavigationIntentFactory.PAGE_KEY),
                broadcastedIntent.getStringExtra(NavigationIntentFactory.TAB_ID_KEY));
        context.startActivity(intent);
    }
}
