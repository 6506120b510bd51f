/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK (PoleStar indoor positioning, not served by a registry): error codes.
 */
public enum NAOERRORCODE {
    GENERIC_ERROR,
    INVALID_API_KEY
}
