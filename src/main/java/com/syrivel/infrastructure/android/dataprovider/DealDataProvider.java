package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads exhibitor deals from the show database.
 */
public class DealDataProvider {

    private DealDataProvider() {
    }

    /**
     * @return the deal's name, "" when there is no such deal
     */
    public static String getName(Context context, int dealID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_deal_name)
                .addParam(":id", dealID)
                .execForString();
    }
}
