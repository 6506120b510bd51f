/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: result of a site data synchronization.
 */
public interface NAOSyncListener {

    void onSynchronizationSuccess();

    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
