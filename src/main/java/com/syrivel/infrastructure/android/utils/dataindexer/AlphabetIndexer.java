package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

/**
 * Android's alphabet indexer over one column of a cursor sorted on that column.
 */
public class AlphabetIndexer extends android.widget.AlphabetIndexer implements ICursorSectionIndexer {

    public AlphabetIndexer(Cursor cursor, int sortedColumnIndex, String alphabet) {
        super(cursor, sortedColumnIndex, alphabet);
    }
}
