package com.syrivel.infrastructure.android.scheduler;

/**
 * The application's factory of scheduled tasks, one per application (see
 * {@link com.syrivel.infrastructure.android.IAndroidApplication#getTaskFactory()}). The
 * application's components ask it for no task yet, so it offers none.
 */
public class TaskFactory {
}
