/*
 * Asks the download service, through an intent from DownloadServiceIntentBuilder, to start a
 * download. It returns the navigation intent untouched so the user is not held up.
 */
package com.syrivel.android.updater.service.infrastructure.strategy;

import android.content.Context;

import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;
import com.syrivel.android.updater.service.infrastructure.builder.DownloadServiceIntentBuilder;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Starts the download of an update in the background; the navigation goes on at once.
 */
public class StartDownloadStrategy implements UpdateIntentDecoratorStrategy {
    private final Context context;

    public StartDownloadStrategy(final Context context) {
        this.context = context;
    }

    @Override
    public DecoratedIntent applyStrategy(final DecoratedIntent intent) {
        // startService returns at once, so this neither waits for the download nor learns how it
        // ended.
        context.startService(DownloadServiceIntentBuilder.buildStartDownloadIntent(context));
        return intent;
    }
}
