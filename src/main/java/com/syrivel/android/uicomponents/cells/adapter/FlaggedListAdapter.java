package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.uicomponents.R;
import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Shows the flag icons db_flag_1 to db_flag_3 of a row when its FLAG_1 to FLAG_3 columns are
 * true. A flag whose column the query lacks stays hidden; a layout without a flag view skips it.
 */
class FlaggedListAdapter implements DataListAdapter {

    private static final int[] FLAG_VIEW_IDS = { R.id.db_flag_1, R.id.db_flag_2, R.id.db_flag_3 };

    private final DataListAdapter decoratedAdapter;

    FlaggedListAdapter(DataListAdapter decoratedAdapter) {
        this.decoratedAdapter = decoratedAdapter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return decoratedAdapter.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        decoratedAdapter.bindView(view, context, cursor);
        for (int i = 0; i < FLAG_VIEW_IDS.length; i++) {
            View flag = view.findViewById(FLAG_VIEW_IDS[i]);
            if (flag != null) {
                flag.setVisibility(isFlagged(cursor, "FLAG_" + (i + 1)) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static boolean isFlagged(Cursor cursor, String column) {
        return cursor.getColumnIndex(column) != -1 && SQLiteQueryUtils.getBoolean(cursor, column);
    }
}
