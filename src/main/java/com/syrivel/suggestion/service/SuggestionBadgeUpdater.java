package com.syrivel.suggestion.service;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.squareup.otto.Subscribe;

public class SuggestionBadgeUpdater implements ApplicationEventListener {

    private Context context;
    /**
     * Counts the started activities. The suggestion service is started with each start after
     * initialization, and stopped when this returns to zero.
     */
    private int counter;

    @Override
    public void registerTo(final Context context, final BaseEventBus eventBus) {
        this.context = context;
        eventBus.register(this);
    }

    @Subscribe
    public void onActivityStart(final OnStartEvent event) {
        counter++;
        if (applicationHasBeenInitialized()) {
            context.startService(new Intent(context, SuggestionService.class));
        }
    }

    private boolean applicationHasBeenInitialized() {
        return !SherpaPreferences.open(context).notApplicationLoaderActivityFinished();
    }

    @Subscribe
    public void onActivityStop(final OnStopEvent event) {
        // A negative count is reset to zero without stopping the service.
        counter--;
        if (counter == 0) {
            context.stopService(new Intent(context, SuggestionService.class));
        } else if (counter < 0) {
            counter = 0;
        }
    }
}
