/*
 * Gives template content by reading the named file through FileUtils' localized release lookup.
 * Nothing is cached, so each call reads the file again.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;

/**
 * Template content read from a localized release file.
 */
public class FileContentProvider implements ContentProvider {

    private final String fileName;

    public FileContentProvider(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getContent(Context context) {
        return FileUtils.readLocalizedReleaseFileContent(context, fileName);
    }
}
