package com.syrivel.android.login.domain;

import android.content.Context;

/**
 * Plugin that puts listeners of the login events on the application bus.
 */
public interface LoginEventRegister {

    void registerOnEventBus(Context context);
}
