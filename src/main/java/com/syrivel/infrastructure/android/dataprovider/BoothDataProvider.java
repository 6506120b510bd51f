/*
 * Runs one of two string-resource queries, by id or by foreign id, and maps the first row through
 * one shared template. A missing row or any failure of the query or the mapping yields null.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads booths from the show database.
 */
public class BoothDataProvider implements IBoothDataProvider {

    /**
     * Reads columns by name. If the query lacks one, getColumnIndex gives -1 and the getter
     * throws; applyTemplate logs this and returns null instead of a booth.
     */
    private static final SQLiteQuery.SqliteTemplate<Booth> BOOTH_TEMPLATE = new SQLiteQuery.SqliteTemplate<Booth>() {
        @Override
        public Booth execute(Cursor cursor) throws Exception {
            return new Booth(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("number")),
                    cursor.getString(cursor.getColumnIndex("foreignid")),
                    cursor.getString(cursor.getColumnIndex("floorplan")));
        }
    };

    private final Context context;

    public BoothDataProvider(Context context) {
        this.context = context;
    }

    /**
     * @return the booth whose shape on the floor plan has this foreign id, null when none has
     */
    @Override
    public Booth getBoothByForeignID(String foreignID) {
        // Only the first matching row is read; any further rows are ignored.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_foreignid)
                .addStringParam(":foreignid", foreignID)
                .applyTemplate(BOOTH_TEMPLATE, null);
    }

    /**
     * @return the booth with this id, null when none has
     */
    public Booth getBoothByID(String boothID) {
        // Same lookup on the id column, with the id bound as text.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_id)
                .addStringParam(":id", boothID)
                .applyTemplate(BOOTH_TEMPLATE, null);
    }
}
