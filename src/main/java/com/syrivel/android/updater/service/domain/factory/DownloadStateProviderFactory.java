package com.syrivel.android.updater.service.domain.factory;

import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;

public interface DownloadStateProviderFactory {

    /**
     * @return a provider whose state outlives the process
     */
    DownloadStateProvider createPersistentStateProvider();
}
