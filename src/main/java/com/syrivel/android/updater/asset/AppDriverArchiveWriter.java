package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.writer.RepositoryWriterFactory;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unpacks an app driver archive, {@code <locale>.AppDriver.xml.tar}: the page XML and the menus of
 * one locale, each handed on to the localized writer. The archive of another locale than the
 * user's is skipped.
 */
class AppDriverArchiveWriter implements StorageWriter {
    private static final String ARCHIVE_SUFFIX = ".AppDriver.xml.tar";

    private final StorageWriter localizedWriter;
    private final Context context;

    AppDriverArchiveWriter(final StorageWriter localizedWriter, final Context context) {
        this.localizedWriter = localizedWriter;
        this.context = context;
    }

    @Override
    public void write(final String entryName, final InputStream inputStream) throws IOException {
        String fileName = entryName.substring(entryName.lastIndexOf('/') + 1);
        String archiveLocale = fileName.substring(0, fileName.length() - ARCHIVE_SUFFIX.length());
        if (archiveLocale.equalsIgnoreCase(LocaleService.getUserCurrentLocaleAsString(context))) {
            new RepositoryWriterFactory().newTarArchiveWriter(localizedWriter).write(entryName, inputStream);
        } else {
            Logger.getLogger().i(AppDriverArchiveWriter.class, "Skipping the archive of another locale: " + entryName);
            inputStream.close();
        }
    }
}
