/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: receives the alerts of a geofencing service.
 */
public interface NAOGeofencingListener {

    void onFireNaoAlert(NaoAlert alert);

    void onError(NAOERRORCODE errorCode, String message);
}
