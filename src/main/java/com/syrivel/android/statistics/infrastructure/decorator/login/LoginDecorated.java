/*
 * Wraps a Login use case so that each startLogin call hands the wrapped login the caller's
 * listener inside a StatisticWebRequestListenerDecorated. That wrapper sends success and failure
 * statistics before forwarding the responses.
 */
package com.syrivel.android.statistics.infrastructure.decorator.login;

import android.content.Context;

import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;

/**
 * Login use case who accepts all Statistic decorations.
 */
class LoginDecorated implements Login {

    private Login decorateObject;

    LoginDecorated(Login decorateObject) {
        this.decorateObject = decorateObject;
    }

    @Override
    public void startLogin(Context context, WebRequestListener listener) {
        decorateObject
            .startLogin(context, new StatisticWebRequestListenerDecorated(context, listener));
    }
}
