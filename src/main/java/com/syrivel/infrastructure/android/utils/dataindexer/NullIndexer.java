package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

/**
 * An index without sections: every row is in section 0.
 */
class NullIndexer implements ICursorSectionIndexer {

    private static final Object[] NO_SECTIONS = new Object[0];

    @Override
    public void setCursor(Cursor cursor) {
        // no section depends on the rows
    }

    @Override
    public Object[] getSections() {
        return NO_SECTIONS;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
