/*
 * An event bus subscriber that sends a LoginModule statistic for each login success or failure
 * event it receives. The events' contents are never read; only the event type decides which
 * statistic is sent. It must be registered on a bus, as StatisticLoginEventRegister does, before
 * it receives anything.
 */
package com.syrivel.android.statistics.infrastructure.decorator.login;

import android.content.Context;

import com.syrivel.android.login.infrastructure.event.OnLoginFailedEvent;
import com.syrivel.android.login.infrastructure.event.OnLoginSuccessEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

public class LoginRequestListener {

    private final Context context;

    public LoginRequestListener(Context context) {
        this.context = context;
    }

    @Subscribe
    public void onLoginSuccess(OnLoginSuccessEvent event) {
        StatisticSender.send(context, EventStatType.LOGIN_SUCCESS_ACTION,
            "LoginModule");
    }

    @Subscribe
    public void onLoginFailed(OnLoginFailedEvent event) {
        StatisticSender.send(context, EventStatType.LOGIN_FAILURE_ACTION,
            "LoginModule");
    }

}
