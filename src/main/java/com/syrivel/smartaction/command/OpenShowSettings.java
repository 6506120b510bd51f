/*
 * Starts the settings activity in a new task; extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.setting.SettingsActivity;

/**
 * Opens the settings of the application.
 */
class OpenShowSettings implements SmartAction {

    @Override
    public void execute(Context context) {
        // The new-task flag allows the start from a context that is not an activity.
        context.startActivity(new Intent(context, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
