package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ActivityDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Makes the decorated intents that replace the given one.
 */
public class DecoratedIntentFactoryImpl {

    private final DecoratedIntent decoratedIntent;

    public DecoratedIntentFactoryImpl(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
    }

    /**
     * @return a decorated intent that starts the activity in place of the given decorated intent,
     *         whose original intent it keeps
     */
    public DecoratedIntent createActivityIntent(Intent activityIntent) {
        return new ActivityDecoratedIntent(decoratedIntent, activityIntent);
    }
}
