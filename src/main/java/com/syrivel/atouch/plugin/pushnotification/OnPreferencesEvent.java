package com.syrivel.atouch.plugin.pushnotification;

/**
 * Posted on the application bus when the push preferences were saved.
 */
public class OnPreferencesEvent {
}
