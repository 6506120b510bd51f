package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.login.domain.LoginEventRegister;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.event.BaseEventBus;

/**
 * At the application start, lets the registered {@link LoginEventRegister}s put their login
 * event listeners on the application bus.
 */
public class LoginEventRegistration implements ApplicationEventListener {

    @Override
    public void registerTo(Context appContext, BaseEventBus eventBus) {
        PluginFactory.implementationsOf(LoginEventRegister.class).each().registerOnEventBus(appContext);
    }
}
