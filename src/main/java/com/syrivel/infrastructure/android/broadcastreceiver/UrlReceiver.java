package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.smartaction.SmartActionResolver;

/**
 * Runs the smart action named by the link an intent carries as its data: a SMART_ACTION broadcast
 * or a link opened from outside the application. The intent's extras go to the action.
 */
public class UrlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String link = intent.getDataString();
        if (link == null) {
            Logger.getLogger().w(UrlReceiver.class, "No link in " + intent);
            return;
        }
        SmartActionResolver resolver = new SmartActionResolver(PluginAbstractFactory.newSmartActionFactory());
        SmartAction smartAction = resolver.resolve(link);
        Bundle extras = intent.getExtras();
        smartAction.execute(context, extras != null ? extras : new Bundle());
    }
}
