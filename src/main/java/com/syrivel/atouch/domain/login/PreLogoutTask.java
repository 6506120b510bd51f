package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin run before the logout synchronization starts.
 */
public interface PreLogoutTask {

    void onLogout(Context context);
}
