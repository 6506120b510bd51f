package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: result of a site data synchronization.
 */
public interface NAOSyncListener {

    void onSynchronizationSuccess();

    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
