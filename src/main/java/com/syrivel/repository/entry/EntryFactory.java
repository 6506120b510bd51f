package com.syrivel.repository.entry;

/**
 * Makes the entries of one repository.
 */
public interface EntryFactory {

    /**
     * @param key  the name of the entry in the repository
     * @param hash the MD5 of its content as hexadecimal, or null when it is not known
     */
    RepositoryEntry newEntry(String key, String hash);
}
