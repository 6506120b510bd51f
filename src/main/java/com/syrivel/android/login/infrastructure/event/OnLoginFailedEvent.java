package com.syrivel.android.login.infrastructure.event;

/**
 * Posted on the application bus when the login server refused the credentials.
 */
public class OnLoginFailedEvent {
}
