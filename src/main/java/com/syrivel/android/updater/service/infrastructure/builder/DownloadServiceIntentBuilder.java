/*
 * Builds explicit intents that target DownloadService and differ only in their action: one starts
 * a download, the other is sent at application startup.
 */
package com.syrivel.android.updater.service.infrastructure.builder;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.updater.service.infrastructure.service.DownloadService;

/**
 * The intents {@link DownloadService} handles.
 */
public final class DownloadServiceIntentBuilder {
    /**
     * Package-private, so only classes in this package see these action names; each one is set
     * unchanged as the intent's action.
     */
    static final String START_DOWNLOAD_ACTION = "START_DOWNLOAD_ACTION";
    static final String APPLICATION_STARTUP_ACTION = "APPLICATION_STARTUP_ACTION";

    private DownloadServiceIntentBuilder() {
    }

    public static Intent buildStartDownloadIntent(final Context context) {
        return new Intent(context, DownloadService.class).setAction(START_DOWNLOAD_ACTION);
    }

    public static Intent buildApplicationStartupIntent(final Context context) {
        return new Intent(context, DownloadService.class).setAction(APPLICATION_STARTUP_ACTION);
    }
}
