package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin that shows the screen where the user logs in. The screen ends the pending login through
 * LoginRequest.
 */
public interface LoginScreen {

    void show(Context context);
}
