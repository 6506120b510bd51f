package com.syrivel.android.updater.service.domain.resolver;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.domain.factory.UpdateIntentDecoratorStrategyFactory;
import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;
import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;

/**
 * Picks the update strategy for a navigation: a downloaded update is applied; with none under way,
 * a download starts once the update interval has gone by; otherwise the navigation goes on.
 */
public class UpdateDecoratorStrategyResolver {
    private final DownloadStateProvider stateProvider;
    private final UpdateIntentDecoratorStrategyFactory strategyFactory;
    private final IntervalTimer timer;

    public UpdateDecoratorStrategyResolver(final DownloadStateProvider stateProvider,
                                           final UpdateIntentDecoratorStrategyFactory strategyFactory,
                                           final IntervalTimer timer) {
        this.stateProvider = stateProvider;
        this.strategyFactory = strategyFactory;
        this.timer = timer;
    }

    public UpdateIntentDecoratorStrategy resolveDecoratingStrategy() {
        DownloadState state = stateProvider.pullCurrentState();
        if (state == DownloadState.UPDATE_DOWNLOADED) {
            return strategyFactory.createApplyUpdateStrategy();
        }
        if (state == DownloadState.IDLE && timer.isElapsed()) {
            // The interval starts again with each download.
            timer.restart();
            return strategyFactory.createStartDownloadStrategy();
        }
        return strategyFactory.createNoUpdateStrategy();
    }
}
