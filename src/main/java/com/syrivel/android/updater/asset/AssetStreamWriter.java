/*
 * Routes each incoming asset stream by its file name. AppDriver archives and splash screens go to
 * writers that wrap the decorated writer, JS template archives go to a separate writer, and every
 * other name passes straight to the decorated writer. decorate must be called before write, since
 * write reads the writer that decorate stores.
 */
package com.syrivel.android.updater.asset;

import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.repository.writer.StorageWriterDecorator;

import java.io.IOException;
import java.io.InputStream;

/**
 * Responsible for redirecting the {@link InputStream} which represents an asset to the right {@link com.syrivel.repository.writer.StorageWriter}.
 */
class AssetStreamWriter implements StorageWriterDecorator, StorageWriter {
    private StorageWriter decoratedWriter;
    private final AssetWriterFactory assetWriterFactory;

    AssetStreamWriter(final AssetWriterFactory assetWriterFactory) {
        this.assetWriterFactory = assetWriterFactory;
    }

    @Override
    public void write(final String entryName, final InputStream inputStream) throws IOException {
        // The checks run in this order and the first match wins.
        if (AssetFileNamePattern.APPDRIVER_ARCHIVE_PATTERN.matches(entryName)) {
            assetWriterFactory.newAppDriverArchiveWriter(decoratedWriter).write(entryName, inputStream);
        } else if (AssetFileNamePattern.JSTEMPLATE_TAR_GZ_PATTERN.matches(entryName) || AssetFileNamePattern.JSTEMPLATE_TAR_PATTERN.matches(entryName)) {
            // Both the .tar.gz and the plain .tar template names go to a writer that never
            // receives the decorated writer.
            assetWriterFactory.newJsTemplateWriter().write(entryName, inputStream);
        } else if (AssetFileNamePattern.SPLASHCREENS_PATTERN.matches(entryName)) {
            assetWriterFactory.newLocalizedWriter(decoratedWriter).write(entryName, inputStream);
        } else {
            decoratedWriter.write(entryName, inputStream);
        }
    }

    @Override
    public StorageWriter decorate(final StorageWriter decoratedWriter) {
        // Returns this router, so the caller writes through it; a later call replaces the target
        // for all following writes.
        this.decoratedWriter = decoratedWriter;

        return this;
    }
}
