package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: power mode of a running service.
 */
public enum TPOWERMODE {
    LOW,
    HIGH
}
