package com.syrivel.android.updater.service.infrastructure.task;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.asset.ReleaseFilesInstaller;
import com.syrivel.android.updater.service.infrastructure.builder.DownloadServiceIntentBuilder;
import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

/**
 * Run by the loader as the application starts: puts the show content shipped in the APK in place
 * when it is not, the show database and the release files of this app version for the user's
 * locale (at the first start, after an app upgrade or a change of locale, and once the files of
 * an old show were wiped). Then tells the download service that the application started.
 */
public class UpdaterStartupTask implements StartupTask {

    @Override
    public void run(final Context context) throws UnableToStartApplicationException {
        context.startService(DownloadServiceIntentBuilder.buildApplicationStartupIntent(context));
        try {
            if (DatabaseService.databaseNotLoaded(context)) {
                DatabaseService.createShowLocalizedDatabase(context);
            }
            ReleaseFilesInstaller installer = new ReleaseFilesInstaller(context);
            if (!installer.isAssetContentInstalled()) {
                installer.installFromAssets();
            }
        } catch (Exception e) {
            throw new UnableToStartApplicationException("Unable to install the show content from the assets", e);
        }
    }
}
