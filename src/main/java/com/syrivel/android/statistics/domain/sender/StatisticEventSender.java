package com.syrivel.android.statistics.domain.sender;

import com.syrivel.android.statistics.domain.listener.StatisticEventSenderListener;
import com.syrivel.android.statistics.domain.model.StatisticEvent;

import java.util.List;

/**
 * Sends a batch of statistic events to the back-end and tells the listener how it went.
 */
public interface StatisticEventSender {

    void sendStatistics(List<StatisticEvent> eventList, StatisticEventSenderListener listener);
}
