package com.syrivel.suggestion.service;

import android.content.Context;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.suggestion.R;

/**
 * Counts the suggestions found in a set of geozones.
 */
public class SuggestionCounter {

    private final Context context;

    public SuggestionCounter(Context context) {
        this.context = context;
    }

    /**
     * @param geoZoneForeignIds the foreign ids of the geozones around the user
     */
    public int count(String[] geoZoneForeignIds) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_count_suggestions)
                .addStringArrayParam(":foreignids", geoZoneForeignIds)
                .execForInt();
    }
}
