package com.syrivel.infrastructure.android.event;

/**
 * Posted when the user signed in.
 */
public class OnLoginEvent {
}
