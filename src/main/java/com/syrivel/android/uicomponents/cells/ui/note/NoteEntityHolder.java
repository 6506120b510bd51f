/*
 * Caches one note row's views plus its id and annotation target fields.
 */
package com.syrivel.android.uicomponents.cells.ui.note;

import android.widget.ImageView;
import android.widget.TextView;

class NoteEntityHolder {
	ImageView image;
	TextView subject;
	TextView subtitle;
	TextView content;
	String id;
	String annotatedEntityId;
	String annotatedTargetType;
}
