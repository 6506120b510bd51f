/*
 * Makes the strategies that decide what an update check does to the navigation intent: leave it,
 * start the background download, or divert it to the update activity. The context and
 * DecoratedIntentFactoryImpl given at construction are passed on, and each call builds a new
 * strategy.
 */
package com.syrivel.android.updater.service.infrastructure.factory;

import android.content.Context;

import com.syrivel.android.updater.service.domain.factory.UpdateIntentDecoratorStrategyFactory;
import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;
import com.syrivel.android.updater.service.infrastructure.strategy.ApplyUpdateStrategy;
import com.syrivel.android.updater.service.infrastructure.strategy.NoUpdateStrategy;
import com.syrivel.android.updater.service.infrastructure.strategy.StartDownloadStrategy;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;

public class UpdateIntentDecoratorStrategyFactoryImpl implements UpdateIntentDecoratorStrategyFactory {
    private final Context context;
    /**
     * Only the apply strategy needs it, to wrap the update activity intent.
     */
    private final DecoratedIntentFactoryImpl decoratedIntentFactory;

    public UpdateIntentDecoratorStrategyFactoryImpl(final Context context, final DecoratedIntentFactoryImpl decoratedIntentFactory) {
        this.context = context;
        this.decoratedIntentFactory = decoratedIntentFactory;
    }

    @Override
    public UpdateIntentDecoratorStrategy createNoUpdateStrategy() {
        return new NoUpdateStrategy();
    }

    @Override
    public UpdateIntentDecoratorStrategy createStartDownloadStrategy() {
        // Starts the download service and returns the intent unchanged.
        return new StartDownloadStrategy(context);
    }

    @Override
    public UpdateIntentDecoratorStrategy createApplyUpdateStrategy() {
        return new ApplyUpdateStrategy(context, decoratedIntentFactory);
    }
}
