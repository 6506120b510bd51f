/*
 * Walks the names waiting in the storage's files directory, installs each through
 * ReleaseFilesInstaller as a staged entry, and deletes it once installed. An install failure stops
 * the loop with a CommandException. Files already installed are gone from the storage, while the
 * failed one and the rest stay there for a later run.
 */
package com.syrivel.android.updater.service.infrastructure.command.update;

import android.content.Context;

import com.syrivel.android.updater.asset.ReleaseFilesInstaller;
import com.syrivel.android.updater.service.infrastructure.command.CommandException;
import com.syrivel.android.updater.service.infrastructure.storage.StagedEntryFactory;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;

import java.io.IOException;

/**
 * Installs the downloaded content files into the release folder, each dropped once installed.
 */
public class FilesUpdateCommand implements UpdateCommand {
    private final UpdateStorage storage;

    public FilesUpdateCommand(final UpdateStorage storage) {
        this.storage = storage;
    }

    @Override
    public void execute(final Context context) {
        ReleaseFilesInstaller installer = new ReleaseFilesInstaller(context);
        EntryFactory entryFactory = new StagedEntryFactory(storage.getFilesDirectory());
        for (String name : storage.listFiles()) {
            // The hash is null because StagedEntryFactory ignores it.
            RepositoryEntry entry = entryFactory.newEntry(name, null);
            try {
                installer.install(entry);
            } catch (IOException e) {
                throw new CommandException(e);
            }
            // Deleted only after install returns normally.
            entry.delete();
        }
    }
}
