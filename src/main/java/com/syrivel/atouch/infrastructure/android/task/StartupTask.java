package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;

/**
 * A plugin run by the loader activity on the UI thread, when its splash screen starts.
 */
public interface StartupTask {

    void run(Context context) throws UnableToStartApplicationException;
}
