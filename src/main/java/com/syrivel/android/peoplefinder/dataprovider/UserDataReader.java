/*
 * Reads and writes SharedLocationData entries, selected by numeric target ID, the SHARED_LOCATION
 * target type and the entity's class and group names. Saving parses downloaded JSON, keeps the
 * sharer fields in a smaller JSON, and inserts a new entry only when the same query finds nothing.
 * Only in that case is the caller told of success. Loading runs the same query and hands the
 * caller's strategy straight to it, so its onSuccess or onFail shows whether the entry exists.
 */
package com.syrivel.android.peoplefinder.dataprovider;

import android.content.Context;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataReader {

    /**
     * Written only into the stored JSON, holding the numeric target ID; the three sharer keys are
     * both read from the download and copied.
     */
    public static final String SHARER_USER_ID = "user_id";
    public static final String SHARER_FULL_NAME = "sharer_full_name";
    public static final String SHARER_PHOTO_URL = "sharer_photo_url";
    public static final String SHARER_PROFILE_URL = "sharer_profile_url";
    public static final String GEOLOC = "geoloc";
    /**
     * Compared with the geoloc text, so a value that reads as "null" is stored as an empty string.
     */
    public static final String NULL_JSON_VALUE = "null";
    public static final String BOOTH_ID = "booth_id";

    private final Context context;

    public UserDataReader(Context context) {
        this.context = context;
    }

    public void onSaveSharedLocation(String sharedLocationID,
            String userDataJSON, UserDataProvider.ResultStrategy strategy) {
        try {
            JSONObject jsonObject = new JSONObject(userDataJSON);
            // Non-numeric or null IDs become 0, e.g. "42" gives 42 and "abc" gives 0.
            int targetID = NumberUtils.toInt(sharedLocationID);
            // getString throws JSONException when a key is missing; the whole save then ends in
            // the catch and the caller gets no callback.
            String fullName = jsonObject.getString(SHARER_FULL_NAME);
            String photoUrl = jsonObject.getString(SHARER_PHOTO_URL);
            String profileUrl = jsonObject.getString(SHARER_PROFILE_URL);

            String geolocJSON = jsonObject.getString(GEOLOC);
            geolocJSON = geolocJSON.equals(NULL_JSON_VALUE) ? "" : geolocJSON;

            // optInt yields -1 when booth_id is absent or not numeric, and -1 is then mapped to
            // null, so an actual booth ID of -1 is also stored as null.
            Integer boothID = jsonObject.optInt(BOOTH_ID, -1);
            boothID = boothID == -1 ? null : boothID;

            // The stored JSON holds only the ID and the three sharer fields; geoloc and booth ID
            // are separate constructor arguments.
            JSONObject userDataJSONObject = new JSONObject();
            userDataJSONObject.put(SHARER_USER_ID, targetID);
            userDataJSONObject.put(SHARER_FULL_NAME, fullName);
            userDataJSONObject.put(SHARER_PHOTO_URL, photoUrl);
            userDataJSONObject.put(SHARER_PROFILE_URL, profileUrl);

            SharedLocationData data = new SharedLocationData(
                    userDataJSONObject.toString(), geolocJSON, fullName,
                    new Date(), TargetType.SHARED_LOCATION, targetID, boothID);

            // Checks for an existing entry first; createUserDataResultStrategy inserts only when
            // this query fails.
            UserDataQuery.newQuery(context)
                    .forClass(data.getClassType())
                    .andGroupName(data.getGroupType())
                    .filter(DataField.ColumnType.TARGET_ID, data.getTargetID())
                    .filter(DataField.ColumnType.TARGET_TYPE,
                            TargetType.SHARED_LOCATION.toString())
                    .execute(createUserDataResultStrategy(data, strategy),
                            SharedLocationData.FACTORY);
        } catch (JSONException e) {
            // After a parse failure nothing is inserted and strategy is never called.
            e.printStackTrace();
        }
    }

    public void onLoadSharedLocation(String sharedLocationID,
            UserDataProvider.ResultStrategy strategy) {
        // This empty entity exists only to supply the class type, the group type and the parsed
        // target ID for the query filters.
        SharedLocationData data = new SharedLocationData();
        data.setTargetID(NumberUtils.toInt(sharedLocationID));
        UserDataQuery
                .newQuery(context)
                .forClass(data.getClassType())
                .andGroupName(data.getGroupType())
                .filter(DataField.ColumnType.TARGET_ID, data.getTargetID())
                .filter(DataField.ColumnType.TARGET_TYPE,
                        TargetType.SHARED_LOCATION.toString())
                .execute(strategy, SharedLocationData.FACTORY);

    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createUserDataResultStrategy(
            final SharedLocationData newData,
            final UserDataProvider.ResultStrategy strategy) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            // When an entry already exists the caller's strategy gets no callback at all, neither
            // onSuccess nor onFail.
            @Override
            public void onSuccess(SharedLocationData entity) {
                // Do Nothing Already insert before
            }

            @Override
            public void onFail() {
                UserDataProvider.insert(context, newData);
                // The caller receives the entity built from the download, not one read back from
                // storage.
                strategy.onSuccess(newData);
            }
        };
    }
}
