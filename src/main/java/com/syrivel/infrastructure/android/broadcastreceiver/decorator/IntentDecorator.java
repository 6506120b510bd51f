package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * A plugin that may wrap each navigation intent, for example to run an update or fetch data
 * before the navigation goes on. It returns the intent unchanged when it has nothing to do.
 */
public interface IntentDecorator {

    DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context);
}
