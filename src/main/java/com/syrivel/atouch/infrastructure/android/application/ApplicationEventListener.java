/*
 * Contract for components that subscribe themselves to an event bus, given the application
 * context.
 */
package com.syrivel.atouch.infrastructure.android.application;

import android.content.Context;

import com.syrivel.infrastructure.android.event.BaseEventBus;

public interface ApplicationEventListener {

    public void registerTo(Context appContext, BaseEventBus eventBus);

}
