package com.syrivel.android.statistics.infrastructure.factory;

import android.content.Intent;
import android.database.Cursor;

import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;
import com.syrivel.android.statistics.infrastructure.builder.DatabaseEventStatBuilder;
import com.syrivel.android.statistics.infrastructure.builder.EventStatBuilder;
import com.syrivel.android.statistics.infrastructure.builder.IntentEventStatBuilder;

/**
 * Makes the builders of statistic events: from the intent that reached the statistics service, and
 * from a row of the statistics database.
 */
public class EventStatBuilderFactory {

    public EventStatBuilder<Intent> createIntentStatBuilder(StatisticsPreferences preferences) {
        return new IntentEventStatBuilder(preferences);
    }

    public EventStatBuilder<Cursor> createDatabaseBuilder() {
        return new DatabaseEventStatBuilder();
    }
}
