/*
 * Decorator that passes row creation and binding to the wrapped adapter unchanged. It answers the
 * three SectionIndexer calls from a separate indexer, so one object gives both rows and sections.
 */
package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;

/**
 * Pairs a row adapter with a section indexer. A position the indexer cannot place is in section 0.
 */
class IndexedListAdapter implements DataListAdapter, SectionIndexer {

    private final DataListAdapter decoratedAdapter;
    private final SectionIndexer sectionIndexer;

    IndexedListAdapter(DataListAdapter decoratedAdapter, SectionIndexer sectionIndexer) {
        this.decoratedAdapter = decoratedAdapter;
        this.sectionIndexer = sectionIndexer;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return decoratedAdapter.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        decoratedAdapter.bindView(view, context, cursor);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer.getSections();
    }

    /**
     * Passed straight through, with no guard, unlike getSectionForPosition.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // An ArrayIndexOutOfBoundsException from the indexer becomes section 0, so the list gets
        // the first section instead of an exception; any other exception still propagates.
        try {
            return sectionIndexer.getSectionForPosition(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }
}
