package com.syrivel.android.updater.service.domain.strategy;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * What the update check does to a navigation intent.
 */
public interface UpdateIntentDecoratorStrategy {

    /**
     * @return the intent to process in place of the given one (the given one when the navigation
     *         goes on unchanged)
     */
    DecoratedIntent applyStrategy(DecoratedIntent intent);
}
