/*
 * Binds note rows that show a subject, a formatted update time and an optional content body. The
 * holder also keeps the id and type of the entity the note annotates. A click copies these two
 * values into the outgoing intent as extras, so the opened screen can tell which entity the note
 * belongs to. Resuming requeries the list, and sections are indexed alphabetically by subject.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;
import com.syrivel.infrastructure.android.view.data.event.OnClickItemListener;
import com.syrivel.infrastructure.android.view.data.event.OnResumeDataListViewEventListener;
import com.syrivel.infrastructure.android.view.utils.StyleUtils;

import java.util.Date;

public class NoteDataListBinder implements IDataListItemBinder, OnClickItemListener,
        OnResumeDataListViewEventListener {

    /**
     * Public so code that builds or reads note cursors can use the same column names.
     */
    public static final String CONTENT_COLUMN_NAME = "content";
    public static final String SUBJECT_COLUMN_NAME = "subject";
    public static final String SUBTITLE_COLUMN_NAME = "subtitle";
    public static final String UPDATE_TIME_COLUMN_NAME = "update_time";

    private static int RES_ID = R.layout.datatype_note_layout;

    /**
     * Besides its views, the holder stores per-row values that are refreshed on every bind.
     * onClick reads these values later, when the cursor may no longer be on this row.
     */
    private static class NoteHolder {
        public TextView subject;
        public TextView date;
        public TextView content;
        public String id;
        public String annotatedEntityId;
        public String annotatedTargetType;
    }

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        NoteHolder holder = (NoteHolder) view.getTag();
        holder.subject.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, SUBJECT_COLUMN_NAME));

        Date updateTime = SQLiteQueryUtils.getDateTimeFromFieldName(cursor,
                UPDATE_TIME_COLUMN_NAME);
        holder.date.setText(DateUtils.formatLongWeekdayLongMonthAndHour(context, updateTime));
        // Stored for onClick, which passes it on as the annotated entity id.
        holder.annotatedEntityId = SQLiteQueryUtils.getStringFromFieldName(cursor,
                "target_id");

        String content = SQLiteQueryUtils.getStringFromFieldName(cursor, CONTENT_COLUMN_NAME);
        // Empty or null content collapses the body with GONE. The else branch must set VISIBLE
        // again, because a reused view may have been hidden by an earlier note.
        if (StringUtil.isNullOrEmpty(content))
            holder.content.setVisibility(View.GONE);
        else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(content);
        }
        holder.id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        // Stored together with the target id, so onClick can pass both values on as a pair.
        holder.annotatedTargetType = SQLiteQueryUtils.getStringFromFieldName(cursor,
                "target_type");
    }

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(RES_ID, null);

        NoteHolder holder = new NoteHolder();
        holder.subject = (TextView) view.findViewById(R.id.db_subject);
        holder.date = (TextView) view.findViewById(R.id.db_date);
        holder.content = (TextView) view.findViewById(R.id.textViewContent);
        view.setTag(holder);
        return view;
    }

    @Override
    public void register(DataListViewEventRegister eventRegister) {
        // Both registrations are needed for onClick and onResume to reach this binder.
        eventRegister.register((OnClickItemListener) this);
        eventRegister.register((OnResumeDataListViewEventListener) this);
    }

    @Override
    public void applyFeaturedLayoutStyle(View view) {
        // nothing to do here
    }

    @Override
    public void applyStandardLayoutStyle(View view) {
        // Only the standard layout recolors the subject, using the color taken from the
        // NoteItemTitle style.
        NoteHolder holder = (NoteHolder) view.getTag();
        holder.subject.setTextColor(StyleUtils.getColorFromXmlStyles(R.style.NoteItemTitle,
                view.getContext().getResources()));
    }

    @Override
    public void onClick(View item, Intent intent) {
        NoteHolder noteHolder = (NoteHolder) item.getTag();
        // Values come from the last bind of this view. A null column value is put in the intent as
        // null.
        intent.putExtra("com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY", noteHolder.annotatedEntityId);
        intent.putExtra("com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY", noteHolder.annotatedTargetType);
    }

    @Override
    public void onItemLongClick(DataListView listView, View item, final String targetID, final String targetType) {
        // nothing to do here
    }

    @Override
    public void onResume(DataListView dataListView) {
        // Requerying rebinds the rows, so notes edited elsewhere show their new subject, content
        // and time.
        dataListView.requery();
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // Alphabetical sections are built from the subject column, the same text shown as each
        // row's heading.
        return SectionIndexerFactory.createAlphabetIndexer(cursor,
                cursor.getColumnIndex(SUBJECT_COLUMN_NAME));
    }
}
