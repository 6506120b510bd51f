package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Runs work on the main thread.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Posts the runnable to the main thread's queue.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }
}
