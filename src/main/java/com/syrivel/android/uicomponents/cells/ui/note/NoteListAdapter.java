/*
 * Turns cursor rows into note list rows. newHolder looks up the row layout's four views once, and
 * bindHolder writes the current row's subject, subtitle and body into them. bindHolder also
 * records the note's id and target fields on the holder.
 */
package com.syrivel.android.uicomponents.cells.ui.note;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.adapter.AbstractEntityListAdapter;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

class NoteListAdapter extends AbstractEntityListAdapter<NoteEntityHolder> {

	NoteListAdapter(Context context) {
		super(context, R.layout.note_list_component);
	}

	@Override
	protected Object newHolder(View view, Cursor rowData) {
		// Only views are set here; id and target fields are filled in bindHolder, so they change
		// with each bound row.
		NoteEntityHolder holder = new NoteEntityHolder();
		holder.image = (ImageView) view.findViewById(R.id.iconContainer);
		holder.subject = (TextView) view.findViewById(R.id.db_subject);
		holder.subtitle = (TextView) view.findViewById(R.id.db_subtitle);
		holder.content = (TextView) view.findViewById(R.id.textViewContent);
		return holder;
	}

	@Override
	protected void bindHolder(Context context, NoteEntityHolder holder, Cursor rowData) {
		holder.image.setImageResource(R.drawable.pencil_m);

		String subject = SQLiteQueryUtils.getStringFromFieldName(rowData, "subject");
		holder.subject.setText(subject);

		String subtitle = SQLiteQueryUtils.getStringFromFieldName(rowData, "subtitle");
		// A null or empty subtitle is replaced by the row's update_time, formatted as weekday,
		// month and hour.
		if (StringUtils.isNullOrEmpty(subtitle)) {
			Date updateTime = SQLiteQueryUtils.getDateTimeFromFieldName(rowData, "update_time");
			subtitle = DateUtils.formatLongWeekdayLongMonthAndHour(context, updateTime);
		}
		holder.subtitle.setText(subtitle);

		String annotatedEntityId = SQLiteQueryUtils.getStringFromFieldName(rowData, "target_id");
		holder.annotatedEntityId = annotatedEntityId;

		String body = SQLiteQueryUtils.getStringFromFieldName(rowData, "content");
		// Visibility is set on both branches, so a view left hidden by an empty note shows text
		// again once bound to a note with content.
		if (StringUtil.isNullOrEmpty(body)) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(body);
		}

		// These fields are written after the views, so the holder always reflects the last row
		// passed to bindHolder.
		holder.id = SQLiteQueryUtils.getStringFromFieldName(rowData, "id");
		holder.annotatedTargetType = SQLiteQueryUtils.getStringFromFieldName(rowData, "target_type");
	}

}
