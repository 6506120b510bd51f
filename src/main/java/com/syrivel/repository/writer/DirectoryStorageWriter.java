/*
 * Resolves the entry name against the directory and refuses any name whose canonical path falls
 * outside it. It then creates the missing parent directories, copies the stream into the name plus
 * ".part", and renames that file onto the target. The input stream is closed in every case, and
 * the rename runs only after the copy has finished and both streams are closed.
 */
package com.syrivel.repository.writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores each entry as a file under a directory, replacing the file of the same name. The content
 * goes to a temporary file first, so a failed write leaves the former file in place.
 */
class DirectoryStorageWriter implements StorageWriter {

    private static final String TEMPORARY_SUFFIX = ".part";

    private final File directory;

    DirectoryStorageWriter(final File directory) {
        this.directory = directory;
    }

    @Override
    public void write(final String entryName, final InputStream inputStream) throws IOException {
        File file = new File(directory, entryName);
        File temporary = new File(file.getPath() + TEMPORARY_SUFFIX);
        try {
            String root = directory.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/repo2" from passing the prefix
            // check for "/data/repo"; an entry like "../x" resolves outside the directory and
            // fails.
            if (!root.endsWith(File.separator)) {
                root += File.separator;
            }
            if (!file.getCanonicalPath().startsWith(root)) {
                throw new IOException("Entry is outside " + directory + ": " + entryName);
            }
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Unable to create " + parent);
            }
            OutputStream out = new FileOutputStream(temporary);
            try {
                byte[] buffer = new byte[8192];
                for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            inputStream.close();
        }
        // When the rename fails, the temporary file is deleted and an exception is thrown, so a
        // later write does not find a stale ".part" file.
        if (!temporary.renameTo(file)) {
            temporary.delete();
            throw new IOException("Unable to write " + file);
        }
    }
}
