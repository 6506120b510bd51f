/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

import android.content.Context;

/**
 * Stand-in for the NAO SDK: the geofencing service, which fires the alerts of the geofences the
 * device enters.
 */
public class NAOGeofencingHandle extends NAOServiceHandle {

    private final NAOGeofencingListener listener;

    public NAOGeofencingHandle(Context context, Class<?> serviceClass, String apiKey, NAOGeofencingListener listener,
            NAOSensorsListener sensorsListener) {
        super(context, serviceClass, apiKey, sensorsListener);
        this.listener = listener;
    }

    void fireAlert(NaoAlert alert) {
        listener.onFireNaoAlert(alert);
    }

    @Override
    void fireError(NAOERRORCODE errorCode, String message) {
        listener.onError(errorCode, message);
    }
}
