/*
 * Binds the speaker rows of a list. newHolder finds the title and subtitle views of
 * speaker_list_component once for each inflated row. bindHolder sets the name on every bind and
 * shows the subtitle only when the query has that column and its value is not empty.
 */
package com.syrivel.android.uicomponents.cells.ui.speaker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * Binds speaker rows: the speaker's name ("title") and, when the query gives one, a subtitle such
 * as the company.
 */
class SpeakerListAdapter extends AbstractEntityListAdapter<SpeakerListAdapter.SpeakerHolder> {

    SpeakerListAdapter(Context context) {
        super(context, R.layout.speaker_list_component);
    }

    @Override
    protected Object newHolder(View view, Cursor cursor) {
        SpeakerHolder holder = new SpeakerHolder();
        holder.title = (TextView) view.findViewById(R.id.db_title);
        holder.subtitle = (TextView) view.findViewById(R.id.db_subtitle);
        return holder;
    }

    @Override
    protected void bindHolder(Context context, SpeakerHolder holder, Cursor cursor) {
        holder.title.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "title"));
        // A query without a "subtitle" column yields null here instead of failing, so queries with
        // and without a subtitle can share this adapter.
        String subtitle = cursor.getColumnIndex("subtitle") == -1 ? null : SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
        // Both null and the empty string hide the view, so the title does not sit above an empty
        // line.
        if (StringUtil.isNullOrEmpty(subtitle)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because an earlier bind may have hidden this recycled row's
            // subtitle.
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
        }
    }

    static class SpeakerHolder {
        TextView title;
        TextView subtitle;
    }
}
