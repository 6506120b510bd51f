package com.syrivel.android.core.service.user.authentication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged user, kept in private preferences: the credentials typed on the login page and
 * the user data the login server answered with.
 */
final class LoggedUserPreferences {

    static final String FILE_NAME = "logged_user";
    static final String LOGGED = "logged";
    static final String LOGIN = "login";
    static final String PASSWORD = "password";
    static final String ID = "id";
    static final String NAME = "name";
    static final String PROFILES = "profiles";

    private LoggedUserPreferences() {
    }

    static SharedPreferences of(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static boolean isLogged(Context context) {
        return of(context).getBoolean(LOGGED, false);
    }

    /**
     * @return the stored value while the user is logged, else an empty string
     */
    static String read(Context context, String key) {
        SharedPreferences preferences = of(context);
        return preferences.getBoolean(LOGGED, false) ? preferences.getString(key, "") : "";
    }

    static void clear(Context context) {
        of(context).edit().clear().apply();
    }
}
