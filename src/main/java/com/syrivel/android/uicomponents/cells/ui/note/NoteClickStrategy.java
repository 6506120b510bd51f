package com.syrivel.android.uicomponents.cells.ui.note;

import android.database.Cursor;

import com.syrivel.android.uicomponents.cells.adapter.EntityClickStrategy;

/**
 * A tap on a note opens the note of its annotated entity: the target is the entity's id with its
 * target type, as in {@code 42?type=exhibitor}.
 */
public class NoteClickStrategy implements EntityClickStrategy {

    @Override
    public String resolveTarget(Object holder, Cursor cursor) {
        NoteEntityHolder note = (NoteEntityHolder) holder;
        return note.annotatedEntityId + "?type=" + note.annotatedTargetType;
    }
}
