package com.syrivel.atouch.domain.crashreport;

import android.app.Application;
import android.content.Context;

/**
 * Reports the application's crashes and the exceptions it chooses to send.
 */
public interface CrashReporter {

    void startCrashReport(Application application);

    void sendExceptionCrashReport(Context context, Exception exception);
}
