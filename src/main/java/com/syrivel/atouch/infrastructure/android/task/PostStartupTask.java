package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * A plugin run by the loader activity in the background, while its splash screen shows.
 */
public interface PostStartupTask {

    void run(Context context);
}
