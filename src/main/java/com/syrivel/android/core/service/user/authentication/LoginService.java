package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderDecorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

/**
 * Entry point to the login: the provider, and the logged user's credentials and data. Each
 * getter gives an empty string when nobody is logged.
 */
public final class LoginService {

    private LoginService() {
    }

    /**
     * @return the login provider, wrapped by the registered {@link LoginProviderDecorator}s
     */
    public static LoginProvider createProvider(Context context) {
        LoginProvider provider = new StoredLoginProvider(context);
        for (LoginProviderDecorator decorator : PluginFactory.implementationsOf(LoginProviderDecorator.class)) {
            provider = decorator.decorate(context, provider);
        }
        return provider;
    }

    public static boolean isUserLogged(Context context) {
        return LoggedUserPreferences.isLogged(context);
    }

    public static String getLoggedUserLogin(Context context) {
        return LoggedUserPreferences.read(context, LoggedUserPreferences.LOGIN);
    }

    public static String getLoggedUserPassword(Context context) {
        return LoggedUserPreferences.read(context, LoggedUserPreferences.PASSWORD);
    }

    public static String getLoggedUserId(Context context) {
        return LoggedUserPreferences.read(context, LoggedUserPreferences.ID);
    }

    public static String getLoggedUserName(Context context) {
        return LoggedUserPreferences.read(context, LoggedUserPreferences.NAME);
    }
}
