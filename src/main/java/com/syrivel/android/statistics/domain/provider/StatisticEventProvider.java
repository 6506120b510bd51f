package com.syrivel.android.statistics.domain.provider;

import com.syrivel.android.statistics.domain.model.StatisticEvent;

import java.util.List;

/**
 * Classes which implement this interface provide statistic event from store to fetch them quickly
 * and send to back-end by any available protocol.
 * <p/>
 * Stakeholders:
 * - {@link com.syrivel.android.statistics.domain.presenter.StatisticsServicePresenter}
 */
public interface StatisticEventProvider {

    /**
     * DIVIDER divides the failed queue count and MIN_SAFE_COUNT floors the result. ALL_RECORDS
     * (-1) asks for every record.
     */
    int MIN_SAFE_COUNT = 20;
    int DIVIDER = 10;
    int ALL_RECORDS = -1;

    void pushEvent(final StatisticEvent event);

    List<StatisticEvent> getEvents(int count);

    void erase(int count);

    void eraseAll();

}
