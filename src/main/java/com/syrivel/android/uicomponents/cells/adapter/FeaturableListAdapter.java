package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Styles each row as featured or standard after the decorated adapter binds it, from the row's
 * "featured" column. Both styles are applied on every bind, so a recycled row never keeps the
 * other look.
 */
class FeaturableListAdapter implements DataListAdapter {

    private final ListAdapterStyle featuredStyle;
    private final ListAdapterStyle standardStyle;
    private final DataListAdapter decoratedAdapter;

    FeaturableListAdapter(ListAdapterStyle featuredStyle, ListAdapterStyle standardStyle, DataListAdapter decoratedAdapter) {
        this.featuredStyle = featuredStyle;
        this.standardStyle = standardStyle;
        this.decoratedAdapter = decoratedAdapter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return decoratedAdapter.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        decoratedAdapter.bindView(view, context, cursor);
        ListAdapterStyle style = SQLiteQueryUtils.getBoolean(cursor, "featured") ? featuredStyle : standardStyle;
        style.applyStyle(view.getTag());
    }
}
