/*
 * Binds exhibitor rows from a cursor into the list_suggested_exhibitor layout. newHolder resolves
 * the row's views once. bindHolder fills the name and exhibit hall, shows either the booth number
 * or a "no booth" string in one of two colors, and sets the FLAG_4 indicator's visibility through
 * ViewUtil.displayFlag. Both booth colors are resolved once in the constructor, so binding a row
 * reads no resources apart from the fallback string.
 */
package com.syrivel.suggestion.ui.datalist.exhibitor;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.suggestion.R;
import com.syrivel.suggestion.ui.datalist.AbstractEntityListAdapter;
import com.syrivel.suggestion.ui.datalist.AbstractSuggestionHolder;
import com.syrivel.util.ViewUtil;

class ExhibitorListAdapter extends AbstractEntityListAdapter<ExhibitorListAdapter.ExhibitorSuggestionHolder> {

    private final int colorBoothExists;
    private final int colorBoothNotExists;

    ExhibitorListAdapter(Context context) {
        super(context, R.layout.list_suggested_exhibitor);

        Resources res = context.getResources();
        this.colorBoothExists = res.getColor(R.color.grey_ton10);
        this.colorBoothNotExists = res.getColor(R.color.grey_ton3);
    }

    @Override
    protected Object newHolder(View view, Cursor cursor) {
        ExhibitorSuggestionHolder holder = new ExhibitorSuggestionHolder();

        holder.frame = (LinearLayout) view.findViewById(R.id.datalist_item_frame);
        holder.name = (TextView) view.findViewById(R.id.db_name);
        holder.boothNumber = (TextView) view.findViewById(R.id.db_booth);
        holder.boothLocateImage = (ImageView) view.findViewById(R.id.booth_locate_image);
        holder.exhibitHall = (TextView) view.findViewById(R.id.db_exhibithall);
        holder.flag4 = (ImageView) view.findViewById(R.id.db_flag_4);

        return holder;
    }

    @Override
    protected void bindHolder(Context context, ExhibitorSuggestionHolder holder, Cursor cursor) {
        holder.name.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, Fields.NAME));
        holder.exhibitHall.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, Fields.EXHIBIT_HALL));
        // A null or empty booth value takes the else branch and shows the map_no_booth string in
        // grey_ton3. A value such as "A12" is shown as it is in grey_ton10. The color is set in
        // both branches, so a recycled row never keeps the color of the row it showed before.
        final String boothNumber = SQLiteQueryUtils.getStringFromFieldName(cursor, Fields.BOOTH);
        if (StringUtil.isNotNullAndNotEmpty(boothNumber)) {
            holder.boothNumber.setText(boothNumber);
            holder.boothNumber.setTextColor(this.colorBoothExists);
        } else {
            holder.boothNumber.setText(R.string.map_no_booth);
            holder.boothNumber.setTextColor(this.colorBoothNotExists);
        }

        holder.flag4.setVisibility(ViewUtil.displayFlag(cursor, Fields.FLAG4));

    }

    class ExhibitorSuggestionHolder extends AbstractSuggestionHolder {
        public LinearLayout frame;
        public TextView name;
        public TextView boothNumber;
        public ImageView boothLocateImage;
        public TextView exhibitHall;
        public ImageView flag4;
    }

    /**
     * These column names must match the columns of the cursor's query exactly, including the
     * upper-case FLAG_4; a name that doesn't match leaves that field unreadable when the row is
     * bound.
     */
    private static class Fields {
        static String NAME = "name";
        static String EXHIBIT_HALL = "exhibitHall";
        static String BOOTH = "booth";
        static String FLAG4 = "FLAG_4";
    }
}
