package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * Reads exhibitors from the show database.
 */
public class ExhibitorDataProvider {

    private static final String ID_COLUMN = "id";
    private static final String NAME_COLUMN = "name";
    private static final String BOOTH_COLUMN = "booth";

    private static final SQLiteQuery.SqliteTemplate<Exhibitor> EXHIBITOR_TEMPLATE = new SQLiteQuery.SqliteTemplate<Exhibitor>() {
        @Override
        public Exhibitor execute(Cursor cursor) throws Exception {
            return new Exhibitor(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(NAME_COLUMN)),
                    cursor.getString(cursor.getColumnIndex(BOOTH_COLUMN)));
        }
    };

    private final Context context;

    public ExhibitorDataProvider(Context context) {
        this.context = context;
    }

    /**
     * @return the exhibitor's name, "" when there is no such exhibitor
     */
    public static String getExhibitorName(Context context, int exhibitorID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_exhibitor_name)
                .addParam(":id", exhibitorID)
                .execForString();
    }

    /**
     * @return the exhibitor with the number of its first booth, null when the id matches none
     */
    public static Exhibitor getExhibitorByID(Context context, String exhibitorID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_exhibitor)
                .addStringParam(":id", exhibitorID)
                .applyTemplate(EXHIBITOR_TEMPLATE, null);
    }

    /**
     * @return the exhibitors of the booth with this foreign id, by name
     */
    public List<Exhibitor> getExhibitorsInBoothID(String boothForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_exhibitors_in_booth)
                .addStringParam(":foreignid", boothForeignID)
                .list(EXHIBITOR_TEMPLATE);
    }
}
