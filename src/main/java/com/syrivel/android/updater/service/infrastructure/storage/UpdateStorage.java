package com.syrivel.android.updater.service.infrastructure.storage;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;

/**
 * Where a downloaded update waits to be applied, under the download folder: the SQL of the new
 * database revisions, and the new content files.
 */
public class UpdateStorage {
    private static final String UPDATE_DIR = "update";
    private static final String DATABASE_REVISIONS_FILE = "revisions.sql";
    private static final String FILES_DIR = "files";

    private final File root;

    public UpdateStorage(final Context context) {
        this.root = new File(FileUtils.getDownloadFolderPath(context), UPDATE_DIR);
    }

    public File getDatabaseRevisionsFile() {
        return new File(root, DATABASE_REVISIONS_FILE);
    }

    public File getFilesDirectory() {
        return new File(root, FILES_DIR);
    }

    public boolean hasDatabaseRevisions() {
        return getDatabaseRevisionsFile().isFile();
    }

    /**
     * @return the names of the content files waiting, in no particular order
     */
    public String[] listFiles() {
        String[] names = getFilesDirectory().list();
        return names == null ? new String[0] : names;
    }

    /**
     * @return true when nothing waits to be applied
     */
    public boolean isEmpty() {
        return !hasDatabaseRevisions() && listFiles().length == 0;
    }

    /**
     * Drops whatever waits, before a new download.
     */
    public void clear() {
        getDatabaseRevisionsFile().delete();
        for (String name : listFiles()) {
            new File(getFilesDirectory(), name).delete();
        }
    }
}
