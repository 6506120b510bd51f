package com.syrivel.infrastructure.android;

import com.syrivel.infrastructure.android.scheduler.TaskFactory;

/**
 * What the application object offers its components.
 */
public interface IAndroidApplication {

    TaskFactory getTaskFactory();
}
