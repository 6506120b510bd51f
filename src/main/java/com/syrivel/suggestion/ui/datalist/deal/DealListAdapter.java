/*
 * Binds deal rows from a cursor into the list_suggested_product layout. newHolder looks up the row
 * frame and the two text views once, and bindHolder fills the name and exhibitor text from the
 * cursor's "name" and "exhibitor" columns. The frame and the exhibitor text color are not set
 * here; the styles in SuggestedDealListAdapterFactory set them through this holder.
 */
package com.syrivel.suggestion.ui.datalist.deal;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.suggestion.R;
import com.syrivel.suggestion.ui.datalist.AbstractEntityListAdapter;
import com.syrivel.suggestion.ui.datalist.AbstractSuggestionHolder;

class DealListAdapter extends AbstractEntityListAdapter<DealListAdapter.SuggestionHolder> {

    DealListAdapter(Context context) {
        super(context, R.layout.list_suggested_product);
    }

    @Override
    protected Object newHolder(View view, Cursor cursor) {
        SuggestionHolder holder = new SuggestionHolder();

        holder.frame = (LinearLayout) view.findViewById(R.id.datalist_item_frame);
        holder.name = (TextView) view.findViewById(R.id.db_name);
        holder.exhibitor = (TextView) view.findViewById(R.id.db_exhibitor);

        return holder;
    }

    @Override
    protected void bindHolder(Context context, SuggestionHolder holder, Cursor cursor) {
        holder.name.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "name"));
        holder.exhibitor.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor"));
    }

    /**
     * The fields stay public because SuggestedDealListAdapterFactory's style class casts a raw
     * holder to this type and reads frame and exhibitor directly.
     */
    class SuggestionHolder extends AbstractSuggestionHolder {
        public LinearLayout frame;
        public TextView name;
        public TextView exhibitor;
    }
}
