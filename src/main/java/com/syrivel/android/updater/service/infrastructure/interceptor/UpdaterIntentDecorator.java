/*
 * Decorates an incoming intent according to the updater's current situation. Each call assembles
 * fresh collaborators from the given context: a download-state provider backed by shared
 * preferences, a strategy factory that wraps the original intent, and the update timer. A resolver
 * weighs the state and the timer to pick one strategy, which then transforms the intent into the
 * returned result. Nothing is kept between calls, so every decoration reads the currently stored
 * state.
 */
package com.syrivel.android.updater.service.infrastructure.interceptor;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.service.domain.factory.UpdateIntentDecoratorStrategyFactory;
import com.syrivel.android.updater.service.domain.resolver.UpdateDecoratorStrategyResolver;
import com.syrivel.android.updater.service.domain.strategy.UpdateIntentDecoratorStrategy;
import com.syrivel.android.updater.service.infrastructure.factory.UpdateIntentDecoratorStrategyFactoryImpl;
import com.syrivel.android.updater.service.infrastructure.factory.UpdateTimerFactory;
import com.syrivel.android.updater.service.infrastructure.provider.SharedPrefDownloadStateProvider;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class UpdaterIntentDecorator implements IntentDecorator {

	@Override
	public DecoratedIntent decorate(DecoratedIntent intent, Context context) {
		SharedPrefDownloadStateProvider stateProvider = new SharedPrefDownloadStateProvider(context);

		DecoratedIntentFactoryImpl decoratedIntentFactory = new DecoratedIntentFactoryImpl(intent);
		// The factory receives the intent through this wrapper, so the strategies it makes build
		// on the intent being decorated.
		UpdateIntentDecoratorStrategyFactory factory = new UpdateIntentDecoratorStrategyFactoryImpl(context, decoratedIntentFactory);
		
		UpdateTimerFactory timerFactory = new UpdateTimerFactory();
		IntervalTimer timer = timerFactory.createUpdaterTimer(context);

		UpdateDecoratorStrategyResolver commandResolver = new UpdateDecoratorStrategyResolver(stateProvider, factory, timer);
		UpdateIntentDecoratorStrategy updateIntentDecoratorStrategy = commandResolver.resolveDecoratingStrategy();

		return updateIntentDecoratorStrategy.applyStrategy(intent);
	}
}
