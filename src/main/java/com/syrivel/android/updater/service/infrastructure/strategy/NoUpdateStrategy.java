/*
 * Returns the given navigation intent unchanged, starting nothing and writing no state.
 */
package com.syrivel.android.updater.service.infrastructure.strategy;

import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Leaves the navigation as it is.
 */
public class NoUpdateStrategy implements UpdateIntentDecoratorStrategy {

    @Override
    public DecoratedIntent applyStrategy(final DecoratedIntent intent) {
        return intent;
    }
}
