/*
 * Builds, on each call, the two commands that download an update, in the order they are to run:
 * the files command, then the database command. Both get their web services from one
 * WebServiceFactory and share one UpdateStorage instance.
 */
package com.syrivel.android.updater.service.infrastructure.builder;

import android.content.Context;

import com.syrivel.android.updater.service.infrastructure.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.service.infrastructure.command.download.DownloadCommand;
import com.syrivel.android.updater.service.infrastructure.command.download.FilesDownloadCommand;
import com.syrivel.android.updater.service.infrastructure.command.listener.DatabaseStatSenderListener;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;

import java.util.Arrays;

/**
 * The commands that download an update from the update server: the content files first (which
 * empties the update storage), then the database revisions.
 */
public class DownloadCommandBuilder {
    private final Context context;

    public DownloadCommandBuilder(final Context context) {
        this.context = context;
    }

    public Iterable<DownloadCommand> buildAllCommands() {
        WebServiceFactory webServiceFactory = new WebServiceFactory();
        UpdateStorage storage = new UpdateStorage(context);
        // Arrays.asList gives a fixed-size list whose iteration order is the run order; a caller
        // cannot add commands to it or remove them.
        return Arrays.asList(
                new FilesDownloadCommand(context, webServiceFactory.newFileIndexDownloadService(),
                        webServiceFactory.newFileDownloadService(), storage),
                new DatabaseDownloadCommand(context, webServiceFactory.newDownloadDatabaseUpdateService(), storage,
                        new DatabaseStatSenderListener(context)));
    }
}
