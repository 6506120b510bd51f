/*
 * Binds speaker rows on top of the parent binder's title binding: newView inflates
 * datatype_speaker_layout with a SpeakerHolder as its tag, and bindView runs the parent's binding
 * first and then shows or hides the subtitle. Rows must come from this newView, because bindView
 * casts the tag to SpeakerHolder.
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
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;

/**
 * Speaker rows: the speaker's name ("title") and, when the query gives one, a subtitle such as
 * the company; indexed by name.
 */
public class SpeakerDataListBinder extends DefaultDataListBinder {

    private static class SpeakerHolder extends DataHolder {
        public TextView subtitle;
    }

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.datatype_speaker_layout, null);
        SpeakerHolder holder = new SpeakerHolder();
        holder.title = (TextView) view.findViewById(R.id.db_title);
        holder.subtitle = (TextView) view.findViewById(R.id.db_subtitle);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        super.bindView(inflater, view, context, cursor, listView, imageLoader);
        SpeakerHolder holder = (SpeakerHolder) view.getTag();
        // getColumnIndex gives -1 when the query has no subtitle column, so such a query is
        // treated as having an empty subtitle instead of reading a column it lacks.
        String subtitle = cursor.getColumnIndex("subtitle") == -1 ? null : SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
        // The view is hidden when the subtitle is empty and made visible again otherwise, because
        // a recycled row may carry the GONE state of an earlier row.
        if (StringUtil.isNullOrEmpty(subtitle)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
        }
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // The index is built on the title column, which here holds the speaker's name.
        return SectionIndexerFactory.createAlphabetIndexer(cursor, cursor.getColumnIndex("title"));
    }
}
