/*
 * Runs the query built from the parsed entity and the logged user ID, collects each matching row
 * as a RawUserData, and returns the list as a JSON array, which is "[]" when nothing matches.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Finds the stored user data matching the given entity and returns it as JSON.
 *
 */
class FindUserDataAction extends AbstractUserDataAction {
    FindUserDataAction(Context context) {
        super(context);
    }

    @Override
    String getCallbackAsJsonString(RawUserData userData, String userId) {
        UserDataQuery userDataQuery = UserDataProvider.queryFromEntity(getContext(), userData, userId);
        // The query is executed once here, and its result is handed straight to getEntities.
        SQLiteQuery query = userDataQuery.execute();

        List<RawUserData> existingRequests = new ArrayList<RawUserData>();
        // The factory creates one entity per row, and the filter returns true, so every row the
        // query yields is kept.
        UserDataProvider.getEntities(getContext(), query, existingRequests, new UserDataProvider.IUserDataFactory() {
            @Override
            public IUserDataEntity create() {
                return new RawUserData();
            }
        }, new UserDataProvider.IDataFilter() {
            @Override
            public Boolean filter(Cursor currentRow) {
                return true;
            }
        });

        // Writes each found row to the debug log without changing the result.
        for (RawUserData data : existingRequests) {
            Log.d("FindUserDataAction row ", data.toString());
        }

        return getGson().toJson(existingRequests);
    }
}
