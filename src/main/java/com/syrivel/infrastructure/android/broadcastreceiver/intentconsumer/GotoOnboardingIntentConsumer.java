/*
 * Starts the onboarding activity for a go-to-onboarding broadcast, reading no extra of the
 * broadcast. It follows the home consumer in the chain built by NavigationIntentReceiverUtil.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the onboarding screen on a GO_TO_ONBOARDING broadcast.
 */
public class GotoOnboardingIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent) {
        // Only the action is compared; the intent itself is not inspected.
        return NavigationIntentFactory.GO_TO_ONBOARDING.equals(broadcastedIntentAction);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        context.startActivity(NavigationIntentFactory.buildStartOnboardingActivityIntent(context));
    }
}
