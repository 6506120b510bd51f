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
