/*
 * Starts the chat screen for a GO_TO_CHAT broadcast, with the channel taken from the broadcast's
 * extras and the other extras copied over. Any other action is left for the next consumer in the
 * chain.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the chat on a GO_TO_CHAT broadcast, with the channel it names and its other extras.
 */
public class GotoChatIntentConsumer extends AbstractIntentConsumer {

    private static final String CHANNEL_KEY = "targetParameterValue";

    @Override
    protected boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent) {
        return NavigationIntentFactory.GO_TO_CHAT.equals(broadcastedIntentAction);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        // When the broadcast has no channel extra, null is passed on as the channel.
        Intent intent = NavigationIntentFactory.buildOpenChatIntent(context, broadcastedIntent.getStringExtra(CHANNEL_KEY));
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        context.startActivity(intent);
    }
}
