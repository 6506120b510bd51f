/*
 * Looks up one floor plan area by its foreign id with a string-resource query and maps the first
 * row into a Geozone. No row, or any failure of the query or the mapping, gives null.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the areas of the floor plans from the show database.
 */
public class GeozoneDataProvider {

    /**
     * Only static lookups; never instantiated.
     */
    private GeozoneDataProvider() {
    }

    /**
     * @return the geozone with this foreign id, null when there is none
     */
    public static Geozone getGeozoneByForeignID(Context context, String foreignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_geozone_by_foreignid)
                .addStringParam(":foreignid", foreignID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Geozone>() {
                    @Override
                    public Geozone execute(Cursor cursor) throws Exception {
                        // Columns are read by name. A column the query lacks makes the getter
                        // throw, and applyTemplate logs that before returning null.
                        return new Geozone(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("foreignid")),
                                cursor.getString(cursor.getColumnIndex("floorplan")),
                                cursor.getString(cursor.getColumnIndex("name")));
                    }
                }, null);
    }
}
