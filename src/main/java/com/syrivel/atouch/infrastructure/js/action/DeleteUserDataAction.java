/*
 * Builds a query from the parsed entity and the logged user ID, loads every matching row as a
 * RawUserData, deletes each one, and returns the loaded rows as JSON.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Deletes the stored user data matching the given entity and returns the deleted records as JSON.
 *
 */
class DeleteUserDataAction extends AbstractUserDataAction {
    DeleteUserDataAction(Context context) {
        super(context);
    }

    @Override
    String getCallbackAsJsonString(RawUserData userData, String userId) {
        UserDataQuery userDataQuery = UserDataProvider.queryFromEntity(getContext(), userData, userId);

        List<RawUserData> deletedRequests = new ArrayList<RawUserData>();
        // Rows are read before deletion so they can still be returned; the factory supplies a
        // fresh entity per row, and no filter is passed.
        UserDataProvider.getEntities(getContext(), userDataQuery.execute(), deletedRequests, new UserDataProvider.IUserDataFactory() {
            @Override
            public IUserDataEntity create() {
                return new RawUserData();
            }
        }, null);

        for (RawUserData data : deletedRequests) {
            UserDataProvider.delete(getContext(), data);
        }

        // When no rows match, the loop does nothing and the reply is the empty array "[]".
        return getGson().toJson(deletedRequests);
    }
}
