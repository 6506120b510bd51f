/*
 * Turns a request key into a list adapter. The public entry point runs the key through the query
 * factory to get a cursor, then passes that cursor to the subclass's abstract cursor-based method.
 * Subclasses can wrap a decorated adapter with a section indexer and then pass the result to the
 * bridge method, which combines it with the context and cursor.
 */
package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.data.DataTypeEnum;

public abstract class AbstractListAdapterFactory implements ListAdapterFactory {

    @Override
    public ListAdapter newListAdapter(Context context, String requestKey, DataListViewAttribute attributes) {
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, requestKey);
        return newListAdapter(context, cursor, attributes);
    }

    /**
     * This overload differs from the abstract one only in its third parameter. A call with an
     * IndexedListAdapter resolves here and yields the bridge, not the subclass method.
     */
    protected ListAdapter newListAdapter(Context context, Cursor cursor, IndexedListAdapter adapter) {
        return new IndexedListAdapterBridge(context, cursor, adapter);
    }

    protected IndexedListAdapter newIndexedListDecorator(DataListAdapter decorated, SectionIndexer indexer) {
        return new IndexedListAdapter(decorated, indexer);
    }

    protected abstract ListAdapter newListAdapter(Context context, Cursor cursor, DataListViewAttribute attributes);

    protected abstract DataTypeEnum getType();
}
