/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: power mode of a running service.
 */
public enum TPOWERMODE {
    LOW,
    HIGH
}
