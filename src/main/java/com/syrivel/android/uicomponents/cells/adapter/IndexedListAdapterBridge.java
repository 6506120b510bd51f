/*
 * Adapts an IndexedListAdapter to Android's CursorAdapter and SectionIndexer. Every row call and
 * section call is forwarded unchanged, so the list view gets its row views and its fast-scroll
 * sections from the same object.
 */
package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

/**
 * The list view's adapter: a cursor adapter whose rows and sections come from an indexed data list
 * adapter. The cursor needs an "_id" column.
 */
class IndexedListAdapterBridge extends CursorAdapter implements SectionIndexer {

    private final IndexedListAdapter adapter;

    IndexedListAdapterBridge(Context context, Cursor cursor, IndexedListAdapter adapter) {
        // With flags 0 the adapter neither requeries automatically nor registers a content
        // observer, so the caller must swap in a changed cursor.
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

    @Override
    public Object[] getSections() {
        return adapter.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Section and position numbers pass straight through, so the indexed adapter must count
        // positions the same way as this cursor's rows.
        return adapter.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return adapter.getSectionForPosition(position);
    }
}
