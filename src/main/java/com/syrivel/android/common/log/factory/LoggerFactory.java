package com.syrivel.android.common.log.factory;

import android.util.Log;

import com.syrivel.common.log.Logger;

/**
 * Makes {@link Logger}s that write to the Android log, tagged with the class of their owner.
 */
public class LoggerFactory {

    public static Logger createLoggerFor(Object owner) {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        return new AndroidLogger(type.getSimpleName());
    }

    private static class AndroidLogger implements Logger {

        private final String tag;

        AndroidLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void debug(String message) {
            Log.d(tag, message);
        }

        @Override
        public void error(String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
