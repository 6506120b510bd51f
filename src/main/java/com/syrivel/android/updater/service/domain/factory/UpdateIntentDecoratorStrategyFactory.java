package com.syrivel.android.updater.service.domain.factory;

import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;

/**
 * Makes the strategies of the update check.
 */
public interface UpdateIntentDecoratorStrategyFactory {

    /**
     * @return a strategy that leaves the navigation as it is
     */
    UpdateIntentDecoratorStrategy createNoUpdateStrategy();

    /**
     * @return a strategy that starts downloading an update and leaves the navigation as it is
     */
    UpdateIntentDecoratorStrategy createStartDownloadStrategy();

    /**
     * @return a strategy that applies the downloaded update before the navigation goes on
     */
    UpdateIntentDecoratorStrategy createApplyUpdateStrategy();
}
