/*
 * Inserts the parsed entity, then reloads the stored row by the key the insert returns, so the
 * reply shows what was actually saved.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import java.util.Collections;

/**
 *
 * Stores the given entity and returns the stored record as JSON.
 *
 */
class CreateUserDataAction extends AbstractUserDataAction {
    CreateUserDataAction(Context context) {
        super(context);
    }

    @Override
    String getCallbackAsJsonString(RawUserData userData, String userId) {
        String sherpaKey = UserDataProvider.insert(getContext(), userData);

        RawUserData storedData = new RawUserData();
        UserDataProvider.getEntityBySherpaKey(getContext(), sherpaKey, storedData);

        // A one-element list keeps the reply a JSON array, as the parent's JSONArray wrapping
        // requires.
        return getGson().toJson(Collections.singletonList(storedData));
    }
}
