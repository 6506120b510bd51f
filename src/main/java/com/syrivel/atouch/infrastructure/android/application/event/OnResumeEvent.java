package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when an activity (or a page) reaches onResume.
 */
public class OnResumeEvent {
}
