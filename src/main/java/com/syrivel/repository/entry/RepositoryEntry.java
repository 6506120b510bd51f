package com.syrivel.repository.entry;

import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;

/**
 * One named file of a repository (the APK assets, the update server, the staged download).
 */
public interface RepositoryEntry {

    /**
     * @return true when the entry's name matches one of the wildcard patterns ('*', '?')
     */
    boolean nameMatchesWith(String[] wildcards);

    /**
     * Hands the entry's content, under its name, to the writer.
     */
    void writeTo(StorageWriter writer) throws IOException;

    /**
     * Removes the entry from its repository, where the repository allows it.
     */
    void delete();
}
