package com.syrivel.repository.writer;

import java.io.File;

/**
 * Makes the writers that store repository entries: into a directory, or entry by entry out of a
 * tar archive.
 */
public class RepositoryWriterFactory {

    /**
     * @return a writer that stores each entry as the file of that name (a relative path) in the
     *         directory
     */
    public StorageWriter newDirectoryWriter(final File directory) {
        return new DirectoryStorageWriter(directory);
    }

    /**
     * @return a writer that reads each entry as a tar archive and hands every file in it, by its
     *         path in the archive, to the given writer
     */
    public StorageWriter newTarArchiveWriter(final StorageWriter entryWriter) {
        return new TarArchiveStorageWriter(entryWriter);
    }
}
