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

import java.text.ParseException;

/**
 * Rows of the show days (a "day" column in the edition configuration's yyyy-MM-dd form), each
 * shown as a long weekday and date. The few rows need no index.
 */
public class DateDataListBinder extends DefaultDataListBinder {

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        DataHolder holder = (DataHolder) view.getTag();
        String day = SQLiteQueryUtils.getStringFromFieldName(cursor, "day");
        try {
            holder.title.setText(DateUtils.formatLongWeekdayLongMonth(context, SQLiteQueryUtils.parseEditionConfigDate(day)));
        } catch (ParseException e) {
            // a day the configuration does not give as yyyy-MM-dd is shown as it is
            holder.title.setText(day);
        }
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        return SectionIndexerFactory.createNullIndexer();
    }
}
