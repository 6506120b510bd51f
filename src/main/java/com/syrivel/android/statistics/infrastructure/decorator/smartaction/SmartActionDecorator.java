/*
 * Wraps one smart action so that each execution first sends a statistic for the current page with
 * the stored event type and parameter, then runs the wrapped action.
 */
package com.syrivel.android.statistics.infrastructure.decorator.smartaction;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

class SmartActionDecorator implements SmartAction {

    /**
     * All three fields are final and set once, so every execution reports the same event and
     * parameter, and a null wrapped action throws only after the statistic is sent.
     */
    private final SmartAction decoratedSmartAction;
    private final String parameter;
    private final EventStatType action;

    SmartActionDecorator(SmartAction decoratedSmartAction, String parameter, EventStatType action) {
        this.decoratedSmartAction = decoratedSmartAction;
        this.parameter = parameter;
        this.action = action;
    }

    @Override
    public void execute(Context context) {
        StatisticSender.sendFromCurrentPage(context, action, parameter);
        decoratedSmartAction.execute(context);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Sends the statistic the same way as the one-argument execute, then passes the extras on.
        StatisticSender.sendFromCurrentPage(context, action, parameter);
        decoratedSmartAction.execute(context, extras);
    }
}
