/*
 * Watches activity starts on the event bus and sends a statistic only when the geolocation
 * preference flag has changed since the last start it saw. registerTo must run first, because it
 * stores the context and opens the preferences that the later callbacks read.
 */
package com.syrivel.android.statistics.infrastructure.decorator.geolocation;

import android.content.Context;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

public class GeoLocationActivationListener implements ApplicationEventListener {

    /**
     * This starts as false, so a first start with the flag set sends GEOLOCATION_ACTIVE, while a
     * first start with it cleared sends nothing.
     */
    private boolean lastGeolocationState;

    private Context context;

    private SherpaPreferences preferences;

    @Override
    public void registerTo(Context context, BaseEventBus eventBus) {
        this.context = context;
        eventBus.register(this);
        preferences = SherpaPreferences.open(context);
    }

    @Subscribe
    public void onActivityStart(OnStartEvent event) {
        boolean currentGeolocationState = retrieveCurrentGeolocationState();
        // For example, if the flag reads true and the last state is false, GEOLOCATION_ACTIVE is
        // sent and the stored state becomes true. A following start that still reads true then
        // sends nothing.
        if (lastGeolocationState != currentGeolocationState) {
            sendGeolocationStateStat(currentGeolocationState);
            lastGeolocationState = currentGeolocationState;
        }
    }

    @Subscribe
    public void onActivityStop(OnStopEvent event) {
    }

    private boolean retrieveCurrentGeolocationState() {
        return preferences.getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    private void sendGeolocationStateStat(boolean geolocationActivated) {
        EventStatType type = (geolocationActivated ? EventStatType.GEOLOCATION_ACTIVE :
            EventStatType.GEOLOCATION_UNACTIVE);
        StatisticSender.sendFromCurrentPage(context, type);
    }

}
