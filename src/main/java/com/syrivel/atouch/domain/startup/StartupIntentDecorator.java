package com.syrivel.atouch.domain.startup;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * A plugin that wraps the navigation sent when the application has to go back to its home page,
 * for example to run a step of its own first.
 */
public interface StartupIntentDecorator {

    DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context);
}
