/*
 * Builds the interval timer that spaces out update checks, reading the minimum interval from an
 * integer resource and keying the timer by one fixed preference name.
 */
package com.syrivel.android.updater.service.infrastructure.factory;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.updater.R;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;

public class UpdateTimerFactory {
	private static final String UPDATE_TIMER_PREF_KEY = "com.syrivel.updater.infrastructure.interceptor.UpdaterIntentDecorator.UPDATE_TIMER_PREF_KEY";

	public IntervalTimer createUpdaterTimer(Context context){
		int minTimeBetweenUpdate = context.getResources().getInteger(R.integer.minTimeMillisecondBetweenUpdater);
		// Every caller gets a new timer object, but all share this key and interval.
		IntervalTimer timer = TimerFactory.createSharedPrefTimer(context, UPDATE_TIMER_PREF_KEY, minTimeBetweenUpdate);
		return timer;
	}
}
