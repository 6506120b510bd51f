package com.syrivel.atouch.domain.crashreport;

import android.app.Application;
import android.content.Context;

import com.syrivel.android.core.logger.Logger;

/**
 * A plugin that makes the {@link CrashReporter}. With none registered, {@link #LOG} reports to
 * the application log.
 */
public interface CrashReporterFactory {

    CrashReporterFactory LOG = new CrashReporterFactory() {
        @Override
        public CrashReporter createCrashReporter() {
            return new LogCrashReporter();
        }
    };

    CrashReporter createCrashReporter();

    /**
     * Writes uncaught exceptions and sent ones to the application log.
     */
    class LogCrashReporter implements CrashReporter {

        @Override
        public void startCrashReport(Application application) {
            final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
            if (next instanceof LoggingHandler) {
                return;
            }
            Thread.setDefaultUncaughtExceptionHandler(new LoggingHandler(next));
        }

        @Override
        public void sendExceptionCrashReport(Context context, Exception exception) {
            Logger.getLogger().e(LogCrashReporter.class, "Reported exception", exception);
        }
    }

    /**
     * Logs an uncaught exception, then hands it to the handler that was there before.
     */
    class LoggingHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler next;

        LoggingHandler(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Logger.getLogger().e(LoggingHandler.class, "Crash in thread " + thread.getName(), throwable);
            if (next != null) {
                next.uncaughtException(thread, throwable);
            }
        }
    }
}
