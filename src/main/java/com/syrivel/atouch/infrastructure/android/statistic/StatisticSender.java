package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Sends statistic events through every registered {@link StatisticsFactory}; with none
 * registered, events go nowhere.
 */
public final class StatisticSender {

    private StatisticSender() {
    }

    public static void send(Context context, EventStatType eventType, String eventFrom, String... parameters) {
        for (StatisticsFactory factory : PluginFactory.implementationsOf(StatisticsFactory.class)) {
            factory.createStatistic(context, eventType, eventFrom, parameters).send();
        }
    }

    /**
     * Sends the event from the page the statistics last saw opening.
     */
    public static void sendFromCurrentPage(Context context, EventStatType eventType, String... parameters) {
        send(context, eventType, ATouchApplication.getStatisticCurrentPageId(), parameters);
    }
}
