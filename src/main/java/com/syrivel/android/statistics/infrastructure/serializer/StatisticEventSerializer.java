package com.syrivel.android.statistics.infrastructure.serializer;

import com.syrivel.android.statistics.domain.model.StatisticEvent;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes a batch of statistic events in the format the statistics server reads.
 */
public interface StatisticEventSerializer {

    void serialize(List<StatisticEvent> events, OutputStream outputStream) throws Exception;
}
