/*
 * Lists the places of the map and reports the one picked. The constructor fills a master list
 * once: the optional "my position" entry, then the geozones from one SQL query and the shared
 * locations from another. It gives the adapter a copy of that list. filter rebuilds the adapter's
 * contents from the master list. A click reads the picked Location from the adapter and hands it
 * to the shared-location listener or the zone listener, depending on its kind.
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
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The places of the map to pick from: the geozones (booths, rooms, services) with the exhibitors
 * of each booth, then the people who shared their location (at their booth). Filtering keeps the
 * places whose name, foreign ID or exhibitors hold the text, whatever its case.
 */
public class LocationListView extends ListView implements IExhibitorListProvider {

    /**
     * Zone type given to shared locations, so listeners can tell them from geozones.
     */
    static final String SHARED_LOCATION_TYPE = "shared_location";
    /**
     * JSON field of the sharer's user record that holds the photo URL.
     */
    static final String SHARER_PHOTO_URL = "sharer_photo_url";
    /**
     * JSON field of the sharer's user record that holds the profile URL.
     */
    static final String SHARER_PROFILE_URL = "sharer_profile_url";

    /**
     * Every place, in display order; it is not changed after the constructor, so each filter
     * starts from the full set.
     */
    private final List<Location> locations = new ArrayList<>();
    private final ArrayAdapter<Location> adapter;

    /**
     * @param boothsOnly     list only the geozones that are booths
     * @param withMyPosition start the list with the user's position
     */
    public LocationListView(Context context, final onItemClickListener zoneListener, final onItemClickListener sharedListener,
                            boolean boothsOnly, boolean withMyPosition) {
        super(context);
        if (withMyPosition) {
            String myPosition = context.getString(R.string.map_wayfinding_my_position_button);
            // The "my position" entry has no photo or profile and is not shared, so picking it
            // goes to zoneListener.
            locations.add(new Location(new onItemClickListener.ZoneInfo(Constants.EMPTY_STRING, Constants.EMPTY_STRING), myPosition,
                    Constants.EMPTY_STRING, Constants.EMPTY_STRING, null, null, false));
        }
        locations.addAll(readGeozones(context, boothsOnly));
        locations.addAll(readSharedLocations(context));
        // The adapter gets its own copy because filter clears the adapter, which would otherwise
        // empty the master list too.
        adapter = new ArrayAdapter<Location>(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>(locations)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base row already shows toString, the name, in text1; the details line goes
                // into text2.
                View row = super.getView(position, convertView, parent);
                Location location = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(location.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(location.details);
                return row;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the adapter, not the master list, because positions refer to the
                // filtered rows.
                Location location = adapter.getItem(position);
                onItemClickListener listener = location.shared ? sharedListener : zoneListener;
                listener.onClick(location.zoneInfo, location.name, location.foreignID, location.photo, location.profileURL);
            }
        });
    }

    private static List<Location> readGeozones(Context context, final boolean boothsOnly) {
        List<Location> geozones = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_map_locations).list(new SQLiteQuery.SqliteTemplate<Location>() {
            @Override
            public Location execute(Cursor cursor) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String exhibitors = cursor.getString(cursor.getColumnIndexOrThrow("exhibitors"));
                return new Location(new onItemClickListener.ZoneInfo(type, cursor.getString(cursor.getColumnIndexOrThrow("id"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")), cursor.getString(cursor.getColumnIndexOrThrow("foreignid")),
                        exhibitors == null ? Constants.EMPTY_STRING : exhibitors, null, null, false);
            }
        });
        List<Location> result = new ArrayList<>();
        for (Location geozone : geozones) {
            // Booth filtering is done here, after the query, on the zone type: with boothsOnly,
            // every geozone whose type is not "booth" is left out.
            if (!boothsOnly || "booth".equals(geozone.zoneInfo.geoZoneType)) {
                result.add(geozone);
            }
        }
        return result;
    }

    /**
     * The sharer's photo is named as the people finder saves it: the shared location folder and
     * the MD5 of the photo URL.
     */
    private static List<Location> readSharedLocations(final Context context) {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_shared_locations).list(new SQLiteQuery.SqliteTemplate<Location>() {
            @Override
            public Location execute(Cursor cursor) {
                String userJSON = cursor.getString(cursor.getColumnIndexOrThrow("user_json"));
                String photoURL = JSONUtils.getFieldFromJSON(userJSON, SHARER_PHOTO_URL);
                // Without a photo URL the photo is empty text. Otherwise it is the shared location
                // folder joined to the MD5 of the URL, so the same URL always gives the same file
                // name.
                String photo = StringUtils.isNotNullAndNotEmpty(photoURL)
                        ? FileUtil.concatFileName(context.getString(R.string.shared_location_folder_name), HashUtil.hashMD5(photoURL)) : Constants.EMPTY_STRING;
                String boothForeignID = cursor.getString(cursor.getColumnIndexOrThrow("foreignid"));
                return new Location(new onItemClickListener.ZoneInfo(SHARED_LOCATION_TYPE, cursor.getString(cursor.getColumnIndexOrThrow("id"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("full_name")), boothForeignID,
                        context.getString(R.string.booth, boothForeignID), photo, JSONUtils.getFieldFromJSON(userJSON, SHARER_PROFILE_URL), true);
            }
        });
    }

    public void filter(CharSequence text) {
        // A null text counts as no filter. The text is trimmed and lowercased just as matches
        // lowercases the fields, so "  B12 " finds a place whose foreign ID is "b12".
        String filter = text == null ? Constants.EMPTY_STRING : text.toString().trim().toLowerCase(Locale.getDefault());
        // Keeps the adapter from refreshing on every add; notifyDataSetChanged at the end
        // refreshes once and turns ArrayAdapter's automatic refreshing back on.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (Location location : locations) {
            if (location.matches(filter)) {
                adapter.add(location);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void filter(String text) {
        filter((CharSequence) text);
    }

    /**
     * Told when a place of the list is picked.
     */
    public interface onItemClickListener {

        void onClick(ZoneInfo zoneInfo, String geoZoneName, String geoZoneForeignID, String sharedLocationPhoto, String sharedLocationProfileURL);

        /**
         * The kind of place (booth, geozone or shared_location) and its ID, for the statistics.
         */
        class ZoneInfo {
            public final String geoZoneType;
            public final String geoZoneID;

            public ZoneInfo(String geoZoneType, String geoZoneID) {
                this.geoZoneType = geoZoneType;
                this.geoZoneID = geoZoneID;
            }
        }
    }

    private static class Location {
        private final onItemClickListener.ZoneInfo zoneInfo;
        private final String name;
        private final String foreignID;
        private final String details;
        private final String photo;
        private final String profileURL;
        private final boolean shared;

        Location(onItemClickListener.ZoneInfo zoneInfo, String name, String foreignID, String details, String photo, String profileURL, boolean shared) {
            this.zoneInfo = zoneInfo;
            // A null name becomes empty text, so matches and the row can use it; a null foreignID
            // is kept and checked in matches.
            this.name = name == null ? Constants.EMPTY_STRING : name;
            this.foreignID = foreignID;
            this.details = details;
            this.photo = photo;
            this.profileURL = profileURL;
            this.shared = shared;
        }

        boolean matches(String filter) {
            // An empty filter keeps every place; otherwise it is enough for the name, foreign ID
            // or details to contain it.
            return filter.isEmpty() || name.toLowerCase(Locale.getDefault()).contains(filter)
                    || (foreignID != null && foreignID.toLowerCase(Locale.getDefault()).contains(filter))
                    || details.toLowerCase(Locale.getDefault()).contains(filter);
        }

        @Override
        public String toString() {
            // ArrayAdapter shows this as the first line of the row.
            return name;
        }
    }
}
