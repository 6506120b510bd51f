/*
 * Sends each navigation broadcast through a chain of intent decorators, then lets the wrapped
 * intent process itself. Before the loader activity has finished, which counts as a first launch,
 * only the startup decorator is applied. Otherwise every plugin decorator wraps the intent in turn
 * and a full user data sync service is started. If the application is not loaded yet, the startup
 * decorator is then added on top of the plugin chain.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.ApplicationStartupDecorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;

public class AndroidNavigationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent broadcastedIntent) {
        DecoratedIntent intent = new ConsumerDecoratedIntent(broadcastedIntent);
        ATouchApplication aTouchApplication = ATouchApplication.asAtouchApp(context);
       if(isApplicationFirstLaunch(context)) {
           intent = new ApplicationStartupDecorator().decorate(intent, context);
       } else {
            // Order matters here: each decorator receives the result of the previous one, so the
            // last one returned is the outermost wrapper.
            Iterable<IntentDecorator> allIntentInterceptor = PluginFactory.createAllIntentDecorator();
            for (IntentDecorator intentDecorator : allIntentInterceptor)
                intent = intentDecorator.decorate(intent, context);
            startUserDataSyncService(context);
        }
        // Repeating the first-launch check keeps the startup decorator from being applied twice,
        // since the first branch already added it.
        if(aTouchApplication.applicationNotLoaded() && ! isApplicationFirstLaunch(context)) {
            intent = new ApplicationStartupDecorator().decorate(intent, context);
        }

        intent.processIntent(context);
    }

    private boolean isApplicationFirstLaunch(Context context) {
        return SherpaPreferences.open(context).notApplicationLoaderActivityFinished();
    }

    private void startUserDataSyncService(Context context) {
        Intent userSyncIntent = SynchronizerIntentFactory.buildFullSync(context);
        context.startService(userSyncIntent);
    }
}
