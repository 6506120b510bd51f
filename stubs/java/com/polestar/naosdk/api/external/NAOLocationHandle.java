/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

import android.content.Context;
import android.location.Location;

/**
 * Stand-in for the NAO SDK: the location service, which reports the device's fixes.
 */
public class NAOLocationHandle extends NAOServiceHandle {

    private final NAOLocationListener listener;

    public NAOLocationHandle(Context context, Class<?> serviceClass, String apiKey, NAOLocationListener listener,
            NAOSensorsListener sensorsListener) {
        super(context, serviceClass, apiKey, sensorsListener);
        this.listener = listener;
    }

    void fireLocation(Location location) {
        listener.onLocationChanged(location);
    }

    void fireStatus(TNAOFIXSTATUS status) {
        listener.onLocationStatusChanged(status);
    }

    @Override
    void fireError(NAOERRORCODE errorCode, String message) {
        listener.onError(errorCode, message);
    }
}
