package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.domain.entity.userdata.RawUserData;

class DeleteUserDataAction extends AbstractUserDataAction {
    DeleteUserDataAction(Context context) {
        super(context);
    }

    @Override
    String getCallbackAsJsonString(RawUserData userData, String userId) {
        return "";
    }
}
