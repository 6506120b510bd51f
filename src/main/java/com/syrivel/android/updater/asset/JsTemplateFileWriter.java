package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.service.IJsTemplateFileWriter;
import com.syrivel.repository.writer.RepositoryWriterFactory;
import com.syrivel.repository.writer.StorageWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the template archive (jstemplate.tar, or jstemplate.tar.gz) into the release folder:
 * the localized templates under {@code <locale>/} and the web resources under
 * {@link IJsTemplateFileWriter#WEB_RESOURCE_FOLDER}, as the archive holds them.
 */
class JsTemplateFileWriter implements StorageWriter, IJsTemplateFileWriter {
    private static final String GZIP_SUFFIX = ".gz";

    private final Context context;

    JsTemplateFileWriter(final Context context) {
        this.context = context;
    }

    @Override
    public void write(final String entryName, final InputStream inputStream) throws IOException {
        InputStream archive = entryName.endsWith(GZIP_SUFFIX) ? new GZIPInputStream(inputStream) : inputStream;
        RepositoryWriterFactory factory = new RepositoryWriterFactory();
        StorageWriter releaseWriter = factory.newDirectoryWriter(new File(FileUtils.getReleaseRootPath(context)));
        factory.newTarArchiveWriter(releaseWriter).write(entryName, archive);
    }
}
