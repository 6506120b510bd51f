/*
 * Builds the section indexers that cursor-backed lists use: letters over a sorted text column,
 * days over a date column, or none at all.
 */
package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

import java.util.Date;

/**
 * Makes the section indexes of the data lists.
 */
public final class SectionIndexerFactory {

    /**
     * Each letter is one section, in this order.
     */
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private SectionIndexerFactory() {
    }

    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, int sortedColumnIndex) {
        return new AlphabetIndexer(cursor, sortedColumnIndex, ALPHABET);
    }

    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, String sortedColumnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the named
        // column.
        return createAlphabetIndexer(cursor, cursor.getColumnIndexOrThrow(sortedColumnName));
    }

    /**
     * Sections are the distinct days of the rows.
     */
    public static ICursorSectionIndexer createDateIndexer(Cursor cursor, int sortedColumnIndex) {
        // With null days the indexer derives its sections from the rows each time a cursor is set.
        return new DateIndexer(cursor, sortedColumnIndex, null);
    }

    /**
     * Sections are the given days.
     */
    public static ICursorSectionIndexer createDateIndexer(Cursor cursor, int sortedColumnIndex, Date[] days) {
        // The days should ascend; each is cut to the start of its day.
        return new DateIndexer(cursor, sortedColumnIndex, days);
    }

    public static ICursorSectionIndexer createNullIndexer() {
        return new NullIndexer();
    }
}
