package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when an activity (or a page) reaches onPause.
 */
public class OnPauseEvent {
}
