package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;

import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;

/**
 * Rows of the show days (the "day" column of the edition configuration), each shown as a long
 * weekday and date. The few rows need no index.
 */
public class DateDataListBinder extends DefaultDataListBinder {

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        DataHolder holder = (DataHolder) view.getTag();
        holder.title.setText(DateUtils.formatLongWeekdayLongMonth(context,
                SQLiteQueryUtils.parseEditionConfigDate(SQLiteQueryUtils.getStringFromFieldName(cursor, "day"))));
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        return SectionIndexerFactory.createNullIndexer();
    }
}
