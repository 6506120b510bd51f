/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.managers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the NAO SDK: the service the positioning runs in. The app declares its own
 * subclass in the manifest and hands its class to the service handles, which start and stop it.
 */
public class NaoServiceManager extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
