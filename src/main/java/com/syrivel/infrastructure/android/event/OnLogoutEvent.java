package com.syrivel.infrastructure.android.event;

/**
 * Posted when the user signed out.
 */
public class OnLogoutEvent {
}
