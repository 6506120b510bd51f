/*
 * Creates a LoginRequestListener bound to the given context and registers it on the application's
 * event bus. The application context must be an ATouchApplication, otherwise the cast throws
 * ClassCastException.
 */
package com.syrivel.android.statistics.infrastructure.decorator.login;

import android.content.Context;

import com.syrivel.android.login.domain.LoginEventRegister;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * Register onto the Bus Event the LoginListener.
 */
public class StatisticLoginEventRegister implements LoginEventRegister {

    @Override
    public void registerOnEventBus(Context context) {
        LoginRequestListener loginRequestListener = new LoginRequestListener(context);
        ATouchApplication application = (ATouchApplication) context.getApplicationContext();
        application.registerOnEventBus(loginRequestListener);
    }
}
