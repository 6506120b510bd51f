/*
 * Fetches the server's index of files changed since the local database revision and empties the
 * update storage. It then downloads each listed file whose name matches this device's asset
 * patterns into the storage's files directory. Each index line holds a name and a hash, and
 * ServerEntryFactory checks every download against its hash before writing it. Any IOException,
 * from the index or from a file, ends the run as a CommandException and leaves the files written
 * so far in the storage.
 */
package com.syrivel.android.updater.service.infrastructure.command.download;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.asset.AssetFileNamePattern;
import com.syrivel.android.updater.service.infrastructure.command.CommandException;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.writer.RepositoryWriterFactory;
import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.FileIndexDownloadService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Downloads into the update storage the content files changed on the server since the local
 * database revision, those of the kinds the app installs for its locale and screen density.
 */
public class FilesDownloadCommand implements DownloadCommand {
    private final Context context;
    private final FileIndexDownloadService indexService;
    private final FileDownloadService fileService;
    private final UpdateStorage storage;

    public FilesDownloadCommand(final Context context, final FileIndexDownloadService indexService,
                                final FileDownloadService fileService, final UpdateStorage storage) {
        this.context = context;
        this.indexService = indexService;
        this.fileService = fileService;
        this.storage = storage;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void execute() {
        // The same locale is used for the index and for every file download.
        String locale = LocaleService.getUserCurrentLocaleAsString(context);
        String[] wildcards = AssetFileNamePattern.toArray(context);
        EntryFactory entryFactory = new ServerEntryFactory(fileService, locale);
        // Everything written goes to the storage's files directory, the one FilesUpdateCommand
        // later lists and installs.
        StorageWriter storageWriter = new RepositoryWriterFactory().newDirectoryWriter(storage.getFilesDirectory());
        try {
            ByteArrayOutputStream index = new ByteArrayOutputStream();
            // The whole index is held in memory before the storage is touched, so a failed index
            // download leaves the previously staged update as it was.
            indexService.downloadFileIndex(index, locale, DatabaseService.resolveLastDatabaseRevision(context));
            // UpdateStorage.clear also deletes the waiting revisions file, so this command must
            // run before the database download, not after it, or that download is lost.
            storage.clear();
            // Decoded as UTF-8 and split on newlines; the trim below also strips a trailing
            // carriage return.
            for (String line : new String(index.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                // Example: "  maps/hall1.png   <md5>  " trims and splits into ["maps/hall1.png",
                // "<md5>"]. A blank line gives one empty field and a name containing spaces gives
                // more than two, so both are skipped.
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2) {
                    RepositoryEntry entry = entryFactory.newEntry(fields[0], fields[1]);
                    // Files matching none of the wildcards are never downloaded.
                    if (entry.nameMatchesWith(wildcards)) {
                        entry.writeTo(storageWriter);
                    }
                }
            }
        } catch (IOException e) {
            throw new CommandException(e);
        }
    }
}
