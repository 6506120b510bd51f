package com.syrivel.android.uicomponents.cells.ui.note;

import android.database.Cursor;

import com.syrivel.android.uicomponents.cells.adapter.EntityClickStrategy;

/**
 * A tap on a note opens that note: the target is the note's own user data id, which the note
 * detail smart action looks up to find the annotated entity.
 */
public class NoteClickStrategy implements EntityClickStrategy {

    @Override
    public String resolveTarget(Object holder, Cursor cursor) {
        return ((NoteEntityHolder) holder).id;
    }
}
