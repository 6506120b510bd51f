/*
 * Streams the revision SQL from the server into a ".part" file beside the storage's revisions
 * file, then renames it over that file. As a result, a download that fails midway never leaves a
 * half-written revisions file. The listener hears of the start, then either of success or of the
 * error, before a CommandException is thrown. An empty download leaves no revisions file, so
 * UpdateCommandResolver adds no database command.
 */
package com.syrivel.android.updater.service.infrastructure.command.download;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.service.infrastructure.command.CommandException;
import com.syrivel.android.updater.service.infrastructure.command.listener.CommandListener;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads the SQL of the show database revisions after the local one into the update storage;
 * with no newer revision, nothing waits.
 */
public class DatabaseDownloadCommand implements DownloadCommand {
    private final Context context;
    private final DownloadDatabaseUpdateService service;
    private final UpdateStorage storage;
    private final CommandListener listener;

    public DatabaseDownloadCommand(final Context context, final DownloadDatabaseUpdateService service,
                                   final UpdateStorage storage, final CommandListener listener) {
        this.context = context;
        this.service = service;
        this.storage = storage;
        this.listener = listener;
    }

    @Override
    public void execute() {
        listener.beforeCommandExecute();
        File revisions = storage.getDatabaseRevisionsFile();
        File download = new File(revisions.getPath() + ".part");
        try {
            // Creates the update folder on first use; if it cannot be made, opening the stream on
            // the next line fails with an IOException and goes to the catch.
            download.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(download);
            try {
                // Asks for the revisions after the local database's last one, in the user's
                // current locale.
                service.downloadDatabaseUpdate(out, LocaleService.getUserCurrentLocaleAsString(context),
                        DatabaseService.resolveLastDatabaseRevision(context));
            } finally {
                // Closed in finally so the file handle is released even when the download throws.
                out.close();
            }
            // Dropping the old file first means a zero-length download ends with no revisions file
            // at all, which is how "nothing newer" is left for the resolver.
            revisions.delete();
            // A zero-length download skips the rename; a failed rename becomes an IOException and
            // takes the catch path.
            if (download.length() > 0 && !download.renameTo(revisions)) {
                throw new IOException("Unable to keep " + revisions);
            }
            // After a successful rename the part file no longer exists, so this only removes an
            // empty one.
            download.delete();
            listener.onSuccessfullyExecuted();
        } catch (IOException e) {
            // Removes a partial download so the next attempt starts from nothing.
            download.delete();
            listener.onError(e);
            throw new CommandException(e);
        }
    }
}
