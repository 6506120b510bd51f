package com.syrivel.atouch.infrastructure.android.task;

import android.app.Activity;

/**
 * A plugin run when the user quits the application, before the process ends.
 */
public interface ApplicationClosingTask {

    void closeApplication(Activity activity);
}
