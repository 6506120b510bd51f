package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.logger.Logger;

/**
 * One link of the chain that handles navigation broadcasts: the first consumer that accepts the
 * intent's action handles it, the others never see it.
 */
public abstract class AbstractIntentConsumer {

    private AbstractIntentConsumer nextConsumer;

    /**
     * Puts the given consumer after this one.
     *
     * @return the given consumer, so that a chain can be written link after link
     */
    public AbstractIntentConsumer linkWith(AbstractIntentConsumer nextConsumer) {
        this.nextConsumer = nextConsumer;
        return nextConsumer;
    }

    public void consume(Context context, Intent broadcastedIntent) {
        if (canConsumeAction(broadcastedIntent.getAction(), broadcastedIntent)) {
            doConsume(context, broadcastedIntent);
        } else if (nextConsumer != null) {
            nextConsumer.consume(context, broadcastedIntent);
        } else {
            Logger.getLogger().w(AbstractIntentConsumer.class, "No consumer for the action " + broadcastedIntent.getAction());
        }
    }

    protected abstract boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent);

    protected abstract void doConsume(Context context, Intent broadcastedIntent);
}
