package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.widget.SectionIndexer;

/**
 * Section index over the rows of a cursor; it follows the cursor it is given.
 */
public interface ICursorSectionIndexer extends SectionIndexer {

    void setCursor(Cursor cursor);
}
