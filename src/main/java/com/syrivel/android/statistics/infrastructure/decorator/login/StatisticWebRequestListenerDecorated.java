/*
 * Wraps a WebRequestListener so that a successful response or a failed login first sends the
 * matching login statistic under StatisticLoginDecorated's origin label, then forwards the call.
 * Initialisation failures are forwarded without any statistic.
 */
package com.syrivel.android.statistics.infrastructure.decorator.login;

import android.content.Context;

import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Decorate a login to add it's statistic.
 */
class StatisticWebRequestListenerDecorated implements WebRequestListener {

    /**
     * This is the context given by the startLogin call that created this wrapper. It is used only
     * as the argument to StatisticSender.
     */
    private Context context;

    private final WebRequestListener decoratedListener;

    StatisticWebRequestListenerDecorated(Context context, WebRequestListener decoratedListener) {
        this.context = context;
        this.decoratedListener = decoratedListener;
    }

    @Override
    public void onSuccessResponse(String jsonResponse) {
        StatisticSender.send(context, EventStatType.LOGIN_SUCCESS_ACTION,
            StatisticLoginDecorated.LOGIN_STAT_FROM);

        decoratedListener.onSuccessResponse(jsonResponse);
    }

    @Override
    public void onLoginFailedResponse() {
        StatisticSender.send(context, EventStatType.LOGIN_FAILURE_ACTION,
            StatisticLoginDecorated.LOGIN_STAT_FROM);
        decoratedListener.onLoginFailedResponse();
    }

    @Override public void onInitialisationFail() {
        decoratedListener.onInitialisationFail();
    }
}
