/*
 * Starts the login activity for a go-to-sign-in-page broadcast, ignoring the broadcast's extras.
 * It follows the chat consumer in the chain built by NavigationIntentReceiverUtil.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the login page on a sign-in broadcast.
 */
public class GotoSignInIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent) {
        return NavigationIntentFactory.GO_TO_SIGN_IN_PAGE.equals(broadcastedIntentAction);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        // The login intent is built from the context alone.
        context.startActivity(NavigationIntentFactory.buildStartLoginActivityIntent(context));
    }
}
