package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;

/**
 * The logged user as web services see it: the id the login server gave, the login (the user's
 * unique identifier on the show) and the password. Empty strings when nobody is logged.
 */
public class UserLoginService {

    private final Context context;

    private UserLoginService(Context context) {
        this.context = context;
    }

    public static UserLoginService fromContext(Context context) {
        return new UserLoginService(context);
    }

    public String getUserId() {
        return LoginService.getLoggedUserId(context);
    }

    public String getUserUDID() {
        return LoginService.getLoggedUserLogin(context);
    }

    public String getUserPassword() {
        return LoginService.getLoggedUserPassword(context);
    }
}
