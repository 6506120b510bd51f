/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the NAO SDK: a positioning service of the site. A handle synchronizes the site
 * data, then runs its service between {@link #start()} and {@link #stop()}; {@link NaoSite}
 * plays the site and the device and feeds the running handles.
 */
public abstract class NAOServiceHandle {

    private final Context context;
    private final Class<?> serviceClass;
    private final String apiKey;
    private final NAOSensorsListener sensorsListener;
    private boolean running;
    private TPOWERMODE powerMode = TPOWERMODE.HIGH;

    NAOServiceHandle(Context context, Class<?> serviceClass, String apiKey, NAOSensorsListener sensorsListener) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.apiKey = apiKey;
        this.sensorsListener = sensorsListener;
        NaoSite.add(this);
    }

    /**
     * Downloads the site data; the listener hears the result later, on the main thread.
     */
    public boolean synchronizeData(NAOSyncListener listener) {
        NaoSite.synchronize(apiKey, listener);
        return true;
    }

    public boolean start() {
        running = true;
        context.startService(new Intent(context, serviceClass));
        return true;
    }

    public void stop() {
        if (running) {
            running = false;
            context.stopService(new Intent(context, serviceClass));
        }
    }

    public boolean setPowerMode(TPOWERMODE powerMode) {
        this.powerMode = powerMode;
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public TPOWERMODE getPowerMode() {
        return powerMode;
    }

    public String getApiKey() {
        return apiKey;
    }

    Context getContext() {
        return context;
    }

    NAOSensorsListener getSensorsListener() {
        return sensorsListener;
    }

    abstract void fireError(NAOERRORCODE errorCode, String message);
}
