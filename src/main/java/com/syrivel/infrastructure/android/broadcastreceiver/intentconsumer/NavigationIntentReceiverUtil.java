package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the chain of consumers of the navigation broadcasts and helps them pass the broadcast
 * data on.
 */
public class NavigationIntentReceiverUtil {

    /**
     * Pages first, then the home page, onboarding, chat, sign-in and the agenda screens.
     */
    public static AbstractIntentConsumer buildNavigationIntentConsumerChain() {
        AbstractIntentConsumer chain = new GotoPageIntentConsumer();
        chain.linkWith(new GotoHomeIntentConsumer())
                .linkWith(new GotoOnboardingIntentConsumer())
                .linkWith(new GotoChatIntentConsumer())
                .linkWith(new GotoSignInIntentConsumer())
                .linkWith(new AgendaIntentConsumer());
        return chain;
    }

    /**
     * Copies every extra of the broadcast into the intent, replacing extras of the same name.
     */
    public static void copyBroacastedIntentExtrasInIntent(Intent broadcastedIntent, Intent intent) {
        Bundle extras = broadcastedIntent.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
    }
}
