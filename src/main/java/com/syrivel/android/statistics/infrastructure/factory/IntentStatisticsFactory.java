/*
 * Builds Statistic objects by wrapping each request in an IntentStatisticSender, so calling send
 * on the result passes the event to StatisticsService through an Intent.
 */
package com.syrivel.android.statistics.infrastructure.factory;

import android.content.Context;

import com.syrivel.android.statistics.infrastructure.sender.IntentStatisticSender;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * This factory assemble the given parameters and send the event using a service.
 */
public class IntentStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context, EventStatType eventType, String eventFrom, String... parameters) {
        // Each call creates a new sender, and that sender's constructor keeps at most the first
        // two parameters.
        return new IntentStatisticSender(context, eventType, eventFrom, parameters);
    }
}
