/*
 * Builds the writers that AssetStreamWriter routes to. Each call to newLocalizedWriter reads the
 * user's current locale from the stored context.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.writer.RepositoryWriterFactory;
import com.syrivel.repository.writer.StorageWriter;

/**
 * Factory to create instance of {@link StorageWriter}.
 */
class AssetWriterFactory extends RepositoryWriterFactory {
    private final Context context;

    AssetWriterFactory(final Context context) {
        this.context = context;
    }

    public StorageWriter newAppDriverArchiveWriter(final StorageWriter decoratedWriter) {
        // Layers the archive writer over a localized writer, so archive output reaches the
        // decorated writer through the locale wrapper.
        return new AppDriverArchiveWriter(newLocalizedWriter(decoratedWriter), context);
    }

    public StorageWriter newLocalizedWriter(final StorageWriter decoratedWriter) {
        String locale = LocaleService.getUserCurrentLocaleAsString(context);
        return new LocalizedAssetWriter(locale, decoratedWriter);
    }

    /**
     * Needs only the context, not a downstream writer.
     */
    public StorageWriter newJsTemplateWriter() {
        return new JsTemplateFileWriter(context);
    }
}
