/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: what the SDK needs from the device's sensors.
 */
public interface NAOSensorsListener {

    void requiresCompassCalibration();

    void requiresBLEOn();

    void requiresWifiOn();

    void requiresLocationOn();
}
