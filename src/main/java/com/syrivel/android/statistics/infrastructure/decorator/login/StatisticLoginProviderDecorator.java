package com.syrivel.android.statistics.infrastructure.decorator.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderDecorator;

/**
 * Wraps the login provider so that each login attempt and logout sends its statistic.
 */
public class StatisticLoginProviderDecorator implements LoginProviderDecorator {

    @Override
    public LoginProvider decorate(Context context, LoginProvider loginProvider) {
        return new StatisticLoginDecorated(context, loginProvider);
    }
}
