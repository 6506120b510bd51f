package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads products from the show database.
 */
public class ProductDataProvider {

    private ProductDataProvider() {
    }

    /**
     * @return the product's name, "" when there is no such product
     */
    public static String getProductName(Context context, int productID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_product_name)
                .addParam(":id", productID)
                .execForString();
    }
}
