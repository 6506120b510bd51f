/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: state of the position fix.
 */
public enum TNAOFIXSTATUS {
    NAO_FIX_AVAILABLE,
    NAO_FIX_UNAVAILABLE
}
