package com.syrivel.smartaction.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.setting.SettingUtil;

/**
 * Shows the version of the application and of its content in a popup over the current screen, or
 * in a toast when no screen is shown.
 */
class PopupVersion implements SmartAction {

    @Override
    public void execute(Context context) {
        String aboutText = SettingUtil.getAboutApplicationText(context);
        Activity activity = context instanceof Activity ? (Activity) context
                : ATouchApplication.asAtouchApp(context).getCurrentAcivity();
        if (activity != null) {
            new AlertDialog.Builder(activity).setMessage(aboutText).setPositiveButton(android.R.string.ok, null).show();
        } else {
            Toast.makeText(context, aboutText, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
