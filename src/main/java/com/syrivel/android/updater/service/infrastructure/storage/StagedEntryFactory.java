/*
 * Makes repository entries for files already downloaded into a directory. An entry's key is its
 * file name there; writing it streams that file to the storage writer, and deleting it removes the
 * file. FilesUpdateCommand uses these entries to install staged files and drop each one once
 * installed.
 */
package com.syrivel.android.updater.service.infrastructure.storage;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.writer.StorageWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The downloaded content files waiting in a directory; an entry is deleted once applied.
 */
public class StagedEntryFactory implements EntryFactory {
    private final File directory;

    public StagedEntryFactory(final File directory) {
        this.directory = directory;
    }

    /**
     * The hash was checked on download, so it is not used here.
     */
    @Override
    public RepositoryEntry newEntry(final String key, final String hash) {
        // The file is not checked here; a missing one surfaces as a FileNotFoundException from
        // writeTo.
        return new StagedEntry(key, new File(directory, key));
    }

    private static class StagedEntry implements RepositoryEntry {
        private final String name;
        private final File file;

        private StagedEntry(final String name, final File file) {
            this.name = name;
            this.file = file;
        }

        @Override
        public boolean nameMatchesWith(final String[] wildcards) {
            // Matches on the bare name, the same way ServerEntry does at download time.
            return FileUtil.fileNameMatch(name, wildcards);
        }

        @Override
        public void writeTo(final StorageWriter writer) throws IOException {
            // Opening fails with FileNotFoundException, an IOException, when the staged file has
            // gone.
            writer.write(name, new FileInputStream(file));
        }

        @Override
        public void delete() {
            // Removes only the staged copy, not what was installed from it.
            file.delete();
        }
    }
}
