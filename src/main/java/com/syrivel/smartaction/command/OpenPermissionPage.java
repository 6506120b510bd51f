package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the page where the user grants the permissions and services the application uses.
 */
class OpenPermissionPage implements SmartAction {

    @Override
    public void execute(Context context) {
        context.sendBroadcast(NavigationIntentFactory.buildGoToOnboardingPageIntent(context));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
