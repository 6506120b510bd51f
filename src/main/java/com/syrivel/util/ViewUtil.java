package com.syrivel.util;

import android.database.Cursor;
import android.view.View;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Helpers of list rows.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * @return VISIBLE when the row's flag column is true, otherwise GONE
     */
    public static int displayFlag(Cursor cursor, String flagColumn) {
        return SQLiteQueryUtils.getBoolean(cursor, flagColumn) ? View.VISIBLE : View.GONE;
    }
}
