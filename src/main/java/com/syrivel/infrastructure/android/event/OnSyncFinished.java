package com.syrivel.infrastructure.android.event;

/**
 * Posted when a user data synchronisation finished.
 */
public class OnSyncFinished {
}
