package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;

/**
 * Logs the user out, after sending the user's data to the server.
 */
class DoLogOut implements SmartAction {

    @Override
    public void execute(Context context) {
        new LoginLogoutUtils(context, null).beginLogout();
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
