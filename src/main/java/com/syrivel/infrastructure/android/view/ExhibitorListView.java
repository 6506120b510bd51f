/*
 * Loads every exhibitor-booth row once, at construction, and keeps them as the master list; the
 * adapter holds a copy that filter rebuilds. Each list item shows the exhibitor name and a booth
 * label, and a click hands the row's names and IDs to the listener given to the constructor. Only
 * filter changes which rows show after loading.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The exhibitors of the show with their booths (one row per exhibitor and booth) to pick a booth
 * from. Filtering keeps the rows whose exhibitor name or booth number holds the text, whatever
 * its case.
 */
public class ExhibitorListView extends ListView {

    private final List<ExhibitorBooth> rows;
    private final ArrayAdapter<ExhibitorBooth> adapter;

    public ExhibitorListView(Context context, final ExhibitorListOnClickListener listener) {
        super(context);
        // The query runs on the calling thread during construction; the columns id, name, number,
        // foreignid and geozone_id must exist or getColumnIndexOrThrow throws.
        rows = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_exhibitor_booths).list(new SQLiteQuery.SqliteTemplate<ExhibitorBooth>() {
            @Override
            public ExhibitorBooth execute(Cursor cursor) {
                return new ExhibitorBooth(cursor.getInt(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("number")), cursor.getString(cursor.getColumnIndexOrThrow("foreignid")),
                        cursor.getString(cursor.getColumnIndexOrThrow("geozone_id")));
            }
        });
        // The adapter gets a copy, so clearing it in filter leaves the master list whole.
        adapter = new ArrayAdapter<ExhibitorBooth>(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>(rows)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super fills text1 from toString; text1 is set again here and text2 gets the
                // formatted booth label.
                View row = super.getView(position, convertView, parent);
                ExhibitorBooth exhibitorBooth = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(exhibitorBooth.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getContext().getString(R.string.booth, exhibitorBooth.boothNumber));
                return row;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExhibitorBooth row = adapter.getItem(position);
                // The exhibitor ID goes twice: as an int and, as text, in the foreign ID slot.
                listener.onClick(row.name, row.boothNumber, row.boothForeignID, row.geozoneID, row.exhibitorID, String.valueOf(row.exhibitorID));
            }
        });
    }

    public void filter(CharSequence text) {
        // Null becomes empty, and every string contains the empty string, so all rows show; e.g. "
        // A12 " becomes "a12" and matches booth A12 or any name holding a12.
        String filter = text == null ? Constants.EMPTY_STRING : text.toString().trim().toLowerCase(Locale.getDefault());
        // Keeps each clear and add from notifying on its own, so the single notifyDataSetChanged
        // at the end redraws once.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (ExhibitorBooth row : rows) {
            if (row.name.toLowerCase(Locale.getDefault()).contains(filter) || row.boothNumber.toLowerCase(Locale.getDefault()).contains(filter)) {
                adapter.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Told of the exhibitor and booth picked. The show database has no foreign ID for exhibitors,
     * so their ID stands for it.
     */
    public interface ExhibitorListOnClickListener {
        void onClick(String exhibitorName, String boothNumber, String boothForeignObjectId, String geozoneId, int exhibitorID, String exhibitorForeignId);
    }

    private static class ExhibitorBooth {
        private final int exhibitorID;
        private final String name;
        private final String boothNumber;
        private final String boothForeignID;
        private final String geozoneID;

        ExhibitorBooth(int exhibitorID, String name, String boothNumber, String boothForeignID, String geozoneID) {
            this.exhibitorID = exhibitorID;
            // A null name or number becomes empty, so filter and the row label never meet null.
            this.name = name == null ? Constants.EMPTY_STRING : name;
            this.boothNumber = boothNumber == null ? Constants.EMPTY_STRING : boothNumber;
            this.boothForeignID = boothForeignID;
            this.geozoneID = geozoneID;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
