package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;

/**
 * The list view's adapter: a cursor adapter whose rows come from a data list adapter. The cursor
 * needs an "_id" column.
 */
class ListAdapterBridge extends CursorAdapter {

    private final DataListAdapter adapter;

    ListAdapterBridge(Context context, Cursor cursor, DataListAdapter adapter) {
        super(context, cursor, 0);
        this.adapter = adapter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return adapter.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        adapter.bindView(view, context, cursor);
    }
}
