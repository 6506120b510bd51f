/*
 * Binds exhibitor rows into exhibitor_list_component cells. newHolder looks up the row's views
 * once, and bindHolder writes the name, the exhibit hall and the booth number. When the booth
 * column is null or empty, the booth view shows the map_no_booth string in a second colour
 * instead. Both colours are resolved from resources once in the constructor and reused for every
 * row.
 */
package com.syrivel.android.uicomponents.cells.ui.exhibitor;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

class ExhibitorListAdapter extends AbstractEntityListAdapter<ExhibitorEntityHolder> {

    private final int colorBoothExists;
    private final int colorBoothNotExists;

    ExhibitorListAdapter(Context context) {
        super(context, R.layout.exhibitor_list_component);

        Resources res = context.getResources();
        // Resolving the colours here means bindHolder does no resource lookup per row.
        colorBoothExists = res.getColor(R.color.grey_ton10);
        colorBoothNotExists = res.getColor(R.color.grey_ton3);
    }

    @Override
    protected Object newHolder(View convertView, Cursor cursor) {
        ExhibitorEntityHolder exhibitorEntityHolder = new ExhibitorEntityHolder();

        exhibitorEntityHolder.frame =
                (LinearLayout) convertView.findViewById(R.id.datalist_item_frame);
        exhibitorEntityHolder.title = (TextView) convertView.findViewById(R.id.db_name);
        exhibitorEntityHolder.boothNumber = (TextView) convertView.findViewById(R.id.db_booth);
        exhibitorEntityHolder.boothLocateImage = (ImageView) convertView.findViewById(R.id.booth_locate_image);
        exhibitorEntityHolder.exhibitHall = (TextView) convertView.findViewById(R.id.db_exhibithall);
        
        // This adapter never binds this view itself; ExhibitorAdapterStyle sets its background
        // when the startBar featured style applies.
        exhibitorEntityHolder.featured_startBar = convertView.findViewById(R.id.featured_iconContainer);
        
        
        return exhibitorEntityHolder;
    }

    @Override
    protected void bindHolder(Context ctx, ExhibitorEntityHolder holder, Cursor cursor) {
        holder.title.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, Fields.NAME));
        holder.exhibitHall.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, Fields.EXHIBIT_HALL));

        String boothNumber = SQLiteQueryUtils.getStringFromFieldName(cursor, Fields.BOOTH);

        // Both branches set the text and the colour, so a recycled row never keeps the previous
        // row's booth value or colour.
        if (StringUtil.isNotNullAndNotEmpty(boothNumber)) {
            holder.boothNumber.setText(boothNumber);
            holder.boothNumber.setTextColor(colorBoothExists);
        } else {
            holder.boothNumber.setText(R.string.map_no_booth);
            holder.boothNumber.setTextColor(colorBoothNotExists);
        }
    }

    /**
     * Column names that bindHolder reads through SQLiteQueryUtils.
     */
    private static class Fields {
        static String NAME = "name";
        static String EXHIBIT_HALL = "exhibitHall";
        static String BOOTH = "booth";
    }
}
