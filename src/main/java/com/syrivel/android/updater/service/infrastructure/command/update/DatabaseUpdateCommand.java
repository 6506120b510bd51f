/*
 * Feeds the staged revisions SQL to DatabaseService as one transaction, then judges success by
 * whether the database's last revision rose. The revisions file is deleted whether the run
 * succeeds or throws, so a failed update is never retried from the same file.
 */
package com.syrivel.android.updater.service.infrastructure.command.update;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.service.infrastructure.command.CommandException;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs the downloaded revisions on the show database in one transaction, then drops them. When
 * they fail, the database keeps its revision and the next check downloads them again.
 */
public class DatabaseUpdateCommand implements UpdateCommand {
    private final UpdateStorage storage;

    public DatabaseUpdateCommand(final UpdateStorage storage) {
        this.storage = storage;
    }

    @Override
    public void execute(final Context context) {
        File revisions = storage.getDatabaseRevisionsFile();
        // Read before applying. With 41 before, a result of 43 passes; a result still at 41 means
        // the SQL changed nothing and a CommandException follows.
        int revisionBefore = DatabaseService.resolveLastDatabaseRevision(context);
        try {
            InputStream in = new FileInputStream(revisions);
            try {
                DatabaseService.executeQueriesInTransaction(context, new DatabaseRevisionsStreamReader(in));
            } finally {
                // Closed before the outer finally deletes the file.
                in.close();
            }
        } catch (IOException e) {
            throw new CommandException(e);
        } finally {
            // Runs on success and on failure alike.
            revisions.delete();
        }
        if (DatabaseService.resolveLastDatabaseRevision(context) <= revisionBefore) {
            throw new CommandException("The database revisions could not be applied");
        }
    }
}
