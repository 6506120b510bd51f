/*
 * Creates the application's single NaoClient lazily, on the first created activity other than the
 * loader activity, using the application context saved at registration.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.squareup.otto.Subscribe;

public class PoleStarLifecycleHandler implements ApplicationEventListener {

    private Context context;
    private NaoClient naoClient;

    @Override
    public void registerTo(Context applicationContext, BaseEventBus applicationEventBus) {
        this.context = applicationContext;
        applicationEventBus.register(this);
    }

    @Subscribe
    public void onCreate(OnCreateEvent event) {
        // Skipping the loader activity matches the client's start/stop counter, which assumes the
        // loader started before the client existed.
        final boolean createClient = event.getActivityType() != ApplicationLoaderActivity.class;
        if (naoClient == null && createClient) {
            naoClient = new NaoClient(context);
        }
    }
}
