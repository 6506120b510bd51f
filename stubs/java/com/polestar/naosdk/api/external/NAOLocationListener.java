/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

import android.location.Location;

/**
 * Stand-in for the NAO SDK: receives the fixes of a location service.
 */
public interface NAOLocationListener {

    void onLocationChanged(Location location);

    void onLocationStatusChanged(TNAOFIXSTATUS status);

    void onEnterSite(String name);

    void onExitSite(String name);

    void onError(NAOERRORCODE errorCode, String message);
}
