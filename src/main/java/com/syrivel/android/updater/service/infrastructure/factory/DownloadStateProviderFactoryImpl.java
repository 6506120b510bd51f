/*
 * Hands out download state providers backed by shared preferences. Each call returns a new
 * SharedPrefDownloadStateProvider on the same context, and all of them read and write the same
 * stored state.
 */
package com.syrivel.android.updater.service.infrastructure.factory;

import android.content.Context;

import com.syrivel.android.updater.service.domain.factory.DownloadStateProviderFactory;
import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;
import com.syrivel.android.updater.service.infrastructure.provider.SharedPrefDownloadStateProvider;

public class DownloadStateProviderFactoryImpl implements DownloadStateProviderFactory {
    private final Context context;

    public DownloadStateProviderFactoryImpl(final Context context) {
        this.context = context;
    }

    @Override
    public DownloadStateProvider createPersistentStateProvider() {
        return new SharedPrefDownloadStateProvider(context);
    }
}
