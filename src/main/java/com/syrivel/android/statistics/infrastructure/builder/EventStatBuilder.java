package com.syrivel.android.statistics.infrastructure.builder;

import com.syrivel.android.statistics.domain.model.StatisticEvent;

/**
 * Builds a statistic event from one source (an intent, a database row).
 */
public interface EventStatBuilder<T> {

    StatisticEvent build(T source);
}
