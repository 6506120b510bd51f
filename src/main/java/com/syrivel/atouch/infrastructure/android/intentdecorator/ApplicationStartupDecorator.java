package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Loads the application before a navigation when it is not loaded yet: the decorated intent
 * starts the application loader, which processes the wrapped intent once loading is done.
 */
public class ApplicationStartupDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        Intent loaderIntent = NavigationIntentFactory.buildApplicationLoadIntent(context);
        // The key the application loader reads its next step under.
        loaderIntent.putExtra(DecoratedIntent.class.toString(), decoratedIntent);
        return new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(loaderIntent);
    }
}
