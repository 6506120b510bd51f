package com.syrivel.android.login.infrastructure.event;

/**
 * Posted on the application bus when the login server accepted the credentials.
 */
public class OnLoginSuccessEvent {
}
