package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;

/**
 * Makes and binds the rows of a data list that no list adapter plugin serves, and gives the
 * list's section index.
 */
public interface IDataListItemBinder {

    View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent);

    void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader);

    /**
     * Registers the binder's listeners of the list's events.
     */
    void register(DataListViewEventRegister eventRegister);

    void applyFeaturedLayoutStyle(View view);

    void applyStandardLayoutStyle(View view);

    void onItemLongClick(DataListView listView, View item, String targetID, String targetType);

    ICursorSectionIndexer getIndexer(Context context, Cursor cursor);
}
