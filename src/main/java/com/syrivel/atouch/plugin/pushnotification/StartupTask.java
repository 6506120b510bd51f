/*
 * On its first run, creates one push notification Client for the process and keeps it in a static
 * field; later runs do nothing.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;

public class StartupTask implements ApplicationStartupTask {

    private static Client pushNotificationClient = null;


    @Override
    public void run(Context context) {
        if (pushNotificationClient == null) {
            pushNotificationClient = new Client(context);
        }
    }
}
