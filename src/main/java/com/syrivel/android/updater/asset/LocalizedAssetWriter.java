package com.syrivel.android.updater.asset;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes each entry, by its file name alone, into the folder of a locale ("home.xml" becomes
 * "en_US/home.xml").
 */
class LocalizedAssetWriter implements StorageWriter {
    private final String locale;
    private final StorageWriter decoratedWriter;

    LocalizedAssetWriter(final String locale, final StorageWriter decoratedWriter) {
        this.locale = locale;
        this.decoratedWriter = decoratedWriter;
    }

    @Override
    public void write(final String entryName, final InputStream inputStream) throws IOException {
        String fileName = entryName.substring(entryName.lastIndexOf('/') + 1);
        decoratedWriter.write(FileUtil.concatFileName(locale, fileName), inputStream);
    }
}
