package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * A plugin that makes the statistic of each event: each registered factory gets every event.
 */
public interface StatisticsFactory {

    /**
     * @param eventFrom  where the event happened, often the current page id
     * @param parameters the event's parameters, as many as the event has
     */
    Statistic createStatistic(Context context, EventStatType eventType, String eventFrom, String... parameters);
}
