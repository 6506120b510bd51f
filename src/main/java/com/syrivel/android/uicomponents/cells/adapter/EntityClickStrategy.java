package com.syrivel.android.uicomponents.cells.adapter;

import android.database.Cursor;

/**
 * Tells which entity a tap on a list row opens.
 */
public interface EntityClickStrategy {

    /**
     * @param holder the holder of the decorated adapter, already bound to the row
     * @param cursor positioned on the row
     * @return the parameter of the smart action that opens the row's entity
     */
    String resolveTarget(Object holder, Cursor cursor);
}
