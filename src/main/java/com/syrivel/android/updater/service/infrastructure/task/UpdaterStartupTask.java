package com.syrivel.android.updater.service.infrastructure.task;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.asset.ReleaseFilesInstaller;
import com.syrivel.android.updater.service.infrastructure.builder.DownloadServiceIntentBuilder;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;

/**
 * At application start, puts the show content shipped in the APK in place when it is not: the
 * show database, and the release files for this app version and the user's locale (at the first
 * start, after an app upgrade, a change of locale, or once the files of an old show were wiped).
 * Then tells the download service that the application started.
 */
public class UpdaterStartupTask implements ApplicationStartupTask {

    @Override
    public void run(final Context context) {
        try {
            if (DatabaseService.databaseNotLoaded(context)) {
                DatabaseService.createShowLocalizedDatabase(context);
            }
            ReleaseFilesInstaller installer = new ReleaseFilesInstaller(context);
            if (!installer.isAssetContentInstalled()) {
                installer.installFromAssets();
            }
        } catch (Exception e) {
            Logger.getLogger().e(UpdaterStartupTask.class, "Unable to install the show content from the assets", e);
        }
        context.startService(DownloadServiceIntentBuilder.buildApplicationStartupIntent(context));
    }
}
