/*
 * Cursor adapter for an indexed list. Rows go through the base bridge, and the section calls go to
 * the same IndexedListAdapter, which also supplies the rows.
 */
package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.widget.SectionIndexer;

/**
 * A list adapter bridge whose sections come from the indexed adapter.
 */
class IndexedListAdapterBridge extends ListAdapterBridge implements SectionIndexer {

    /**
     * The adapter is kept with its concrete type because the base class holds it only as a
     * DataListAdapter, which has no section methods.
     */
    private final IndexedListAdapter adapter;

    IndexedListAdapterBridge(Context context, Cursor cursor, IndexedListAdapter adapter) {
        super(context, cursor, adapter);
        this.adapter = adapter;
    }

    @Override
    public Object[] getSections() {
        return adapter.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return adapter.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return adapter.getSectionForPosition(position);
    }
}
