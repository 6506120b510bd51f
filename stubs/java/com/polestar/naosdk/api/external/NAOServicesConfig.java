/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: global settings of the SDK.
 */
public final class NAOServicesConfig {

    private static final String SOFTWARE_VERSION = "4.0-stand-in";

    private NAOServicesConfig() {
    }

    public static String getSoftwareVersion() {
        return SOFTWARE_VERSION;
    }
}
