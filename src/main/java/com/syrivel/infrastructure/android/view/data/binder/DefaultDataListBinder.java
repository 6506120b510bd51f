/*
 * Minimal binder for rows that show only a title. newView inflates the basic layout and tags it
 * with a holder for the title view, and bindView fills that view from the "title" column. The
 * style, event-registration and long-click hooks do nothing. Sections are indexed alphabetically.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;

public class DefaultDataListBinder implements IDataListItemBinder {

    /**
     * Protected, so subclasses in this package hierarchy can reuse the holder type.
     */
    protected static class DataHolder {
        public TextView title;
    }

    private static int RES_ID = R.layout.datatype_layout_basic;

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        // The tag must be the DataHolder set by newView, or this cast fails.
        final DataHolder holder = (DataHolder) view.getTag();
        holder.title.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "title"));
    }

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(RES_ID, null);
        DataHolder holder = new DataHolder();
        holder.title = (TextView) view.findViewById(R.id.db_title);
        view.setTag(holder);
        return view;
    }

    @Override
    public void register(DataListViewEventRegister eventRegister) {
        // nothing to do here
    }

    @Override
    public void applyFeaturedLayoutStyle(View view) {
        // nothing to do here
    }

    @Override
    public void applyStandardLayoutStyle(View view) {
        // nothing to do here
    }

    @Override
    public void onItemLongClick(DataListView listView, View item, final String targetID, final String targetType) {
        // nothing to do here
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // The "name" column is preferred and "title" is the fallback. For example, a cursor with
        // columns id and title gives -1 for name, so the title index is used. If neither column
        // exists, -1 reaches the factory.
        int columnIndex = cursor.getColumnIndex("name");
        if (-1 == columnIndex) {
            columnIndex = cursor.getColumnIndex("title");
        }
        return SectionIndexerFactory.createAlphabetIndexer(cursor, columnIndex);
    }
}
