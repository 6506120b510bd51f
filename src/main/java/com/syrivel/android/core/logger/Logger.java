package com.syrivel.android.core.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The application logger: writes to the Android log under one tag, with the calling class in
 * each message. Debug and info messages are written only while the application is debuggable
 * (or before {@link #init(Context)} is called).
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    private String tag = "ATouch";

    private boolean verbose = true;

    private Logger() {
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    /**
     * Takes the tag from the application label and the verbosity from its debuggable flag.
     */
    public void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        if (label != null && label.length() > 0) {
            tag = label.toString();
        }
        verbose = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void d(String message) {
        if (verbose) {
            Log.d(tag, message);
        }
    }

    public void d(Class<?> origin, String message) {
        d(format(origin, message));
    }

    public void d(Class<?> origin, String message, Throwable throwable) {
        if (verbose) {
            Log.d(tag, format(origin, message), throwable);
        }
    }

    public void i(Class<?> origin, String message) {
        if (verbose) {
            Log.i(tag, format(origin, message));
        }
    }

    public void w(Class<?> origin, String message) {
        Log.w(tag, format(origin, message));
    }

    public void w(Class<?> origin, String message, Throwable throwable) {
        Log.w(tag, format(origin, message), throwable);
    }

    public void e(Class<?> origin, String message) {
        Log.e(tag, format(origin, message));
    }

    public void e(Class<?> origin, String message, Throwable throwable) {
        Log.e(tag, format(origin, message), throwable);
    }

    private static String format(Class<?> origin, String message) {
        return origin.getSimpleName() + ": " + message;
    }
}
