/*
 * Stores the login and password the server accepted in the logged user's preferences and sets the
 * logged flag. Only once this flag is set does LoggedUserPreferences.read return these values.
 */
package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginDataWriter;

/**
 * Keeps the credentials the login server accepted and marks the user as logged.
 */
public class PreferencesLoginDataWriter implements LoginDataWriter {

    private final Context context;
    private final String login;
    private final String password;

    public PreferencesLoginDataWriter(Context context, String login, String password) {
        this.context = context;
        this.login = login;
        this.password = password;
    }

    @Override
    public void markAsLogged() {
        // All three values go in one editor, so they are applied together: no reader sees the flag
        // without the credentials. apply returns before the disk write ends.
        LoggedUserPreferences.of(context).edit()
                .putString(LoggedUserPreferences.LOGIN, login)
                .putString(LoggedUserPreferences.PASSWORD, password)
                .putBoolean(LoggedUserPreferences.LOGGED, true)
                .apply();
    }
}
