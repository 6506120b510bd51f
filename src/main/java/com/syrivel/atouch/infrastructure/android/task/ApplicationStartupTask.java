package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * A plugin run once when the application is created.
 */
public interface ApplicationStartupTask {

    void run(Context context);
}
