/*
 * Binds exhibitor rows on top of ShortlistDataListBinder, which inflates the row, binds the id,
 * name and star state, and then calls newHolder and bindRow here for the booth and hall.
 * setStrategy must run before any row is made, because it gives the parent its shortlist strategy
 * and its row layout.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

/**
 * Exhibitor rows: name, booth, hall and the shortlist star, indexed by name. The row layout is the
 * one the list's itemLayoutRef names, or datatype_exhibitor_layout; a layout without a booth or
 * hall view skips that line.
 */
public class ExhibitorDataListBinder extends ShortlistDataListBinder {

    private static class ExhibitorHolder extends RowHolder {
        public TextView booth;
        public TextView hall;
    }

    public void setStrategy(Context context, String itemLayoutRef) {
        // An empty reference, or a name with no layout in the package (getIdentifier gives 0),
        // falls back to the default layout; for example, "my_row" is used only if the package
        // holds a layout of that name.
        int layoutResId = StringUtil.isNullOrEmpty(itemLayoutRef) ? 0
                : context.getResources().getIdentifier(itemLayoutRef, "layout", context.getPackageName());
        setUp(context, TargetType.EXHIBITOR, layoutResId != 0 ? layoutResId : R.layout.datatype_exhibitor_layout);
    }

    @Override
    protected RowHolder newHolder(View view) {
        ExhibitorHolder holder = new ExhibitorHolder();
        holder.booth = (TextView) view.findViewById(R.id.db_booth);
        holder.hall = (TextView) view.findViewById(R.id.db_exhibithall);
        return holder;
    }

    @Override
    protected void bindRow(Context context, RowHolder rowHolder, Cursor cursor, ImageResourceLoader imageLoader) {
        ExhibitorHolder holder = (ExhibitorHolder) rowHolder;
        if (holder.booth != null) {
            String booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
            // An empty or missing booth shows the no-booth text instead of a blank line.
            holder.booth.setText(StringUtil.isNullOrEmpty(booth) ? context.getString(R.string.map_no_booth) : booth);
        }
        if (holder.hall != null) {
            holder.hall.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitHall"));
        }
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // The alphabet index reads the cursor's name column, the same column the parent binds to
        // the row's name.
        return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndex("name"));
    }
}
