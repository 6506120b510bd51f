/*
 * Lets one object act as both a data list adapter and a section indexer. View creation and binding
 * are forwarded unchanged to the wrapped adapter, and section queries go to the wrapped indexer.
 */
package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;

class IndexedListAdapter implements DataListAdapter, SectionIndexer {
    private final DataListAdapter decoratedDataListAdapter;
    private final SectionIndexer sectionIndexer;

    IndexedListAdapter(DataListAdapter decoratedDataListAdapter, SectionIndexer sectionIndexer) {
        this.decoratedDataListAdapter = decoratedDataListAdapter;
        this.sectionIndexer = sectionIndexer;
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return decoratedDataListAdapter.newView(context, cursor, parent);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        decoratedDataListAdapter.bindView(view, context, cursor);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer.getPositionForSection(section);
    }

    /**
     * When the indexer throws ArrayIndexOutOfBoundsException, for example for a position past the
     * data it indexed, the first section (0) is returned instead. Any other exception from the
     * indexer still propagates to the caller.
     */
    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        try {
            section = sectionIndexer.getSectionForPosition(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            section = 0;
        }
        return section;
    }
}
