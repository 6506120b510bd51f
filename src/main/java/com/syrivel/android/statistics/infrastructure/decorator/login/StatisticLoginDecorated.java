package com.syrivel.android.statistics.infrastructure.decorator.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * 'Login' use case for the statistic decoration module. Add statistics to a login use case
 * when <code>login()</code> methods is called.
 */
class StatisticLoginDecorated implements LoginProvider {

    /**
     * This source label is shared with StatisticWebRequestListenerDecorated.
     */
    public final static String LOGIN_STAT_FROM = "LoginModule";

    private final Context context;
    private final LoginProvider decoratedObject;

    /**
     * Create an new instance of the 'Login statistic decorated'.
     *
     * @param context   The Android {@link Context}.
     * @param decoratedObject The LoginProvider to decorate.
     */
    StatisticLoginDecorated(Context context, LoginProvider decoratedObject) {
        this.context = context;
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void login(LoginListener listener) {
        // Recorded before delegating, so every attempt counts whatever its outcome.
        StatisticSender.send(context, EventStatType.LOGIN_ATTEMPT_ACTION, LOGIN_STAT_FROM);

        decoratedObject.login(listener);
    }

    @Override
    public void logout() {
        // Sent before delegating, so the logout is recorded even if the decorated logout then
        // fails.
        StatisticSender.send(context, EventStatType.LOGOUT_SUCCESS_ACTION, LOGIN_STAT_FROM);

        decoratedObject.logout();
    }

    /**
     * Status queries pass straight through and send no statistic.
     */
    @Override
    public boolean isLogged() {
        return decoratedObject.isLogged();
    }

    @Override
    public boolean canAccess(String[] profileRequirement) {
        return decoratedObject.canAccess(profileRequirement);
    }
}
