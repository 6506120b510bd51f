package com.syrivel.android.updater.service.infrastructure.strategy;

import android.content.Context;

import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;
import com.syrivel.android.updater.service.infrastructure.builder.UpdateActivityIntentBuilder;
import com.syrivel.android.updater.service.infrastructure.provider.SharedPrefDownloadStateProvider;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Opens the activity that applies the downloaded update and then goes on with the navigation.
 * When the download brought nothing new, the state goes back to idle and the navigation goes on.
 */
public class ApplyUpdateStrategy implements UpdateIntentDecoratorStrategy {
    private final Context context;
    private final DecoratedIntentFactoryImpl decoratedIntentFactory;

    public ApplyUpdateStrategy(final Context context, final DecoratedIntentFactoryImpl decoratedIntentFactory) {
        this.context = context;
        this.decoratedIntentFactory = decoratedIntentFactory;
    }

    @Override
    public DecoratedIntent applyStrategy(final DecoratedIntent intent) {
        if (new UpdateStorage(context).isEmpty()) {
            new SharedPrefDownloadStateProvider(context).pushNewState(DownloadState.IDLE);
            return intent;
        }
        return decoratedIntentFactory.createActivityIntent(UpdateActivityIntentBuilder.build(context, intent));
    }
}
