package com.syrivel.android.updater.service.domain.provider;

import com.syrivel.android.updater.service.domain.DownloadState;

/**
 * Keeps the download state between the check, the download and the apply steps.
 */
public interface DownloadStateProvider {

    /**
     * @return the state last pushed, {@link DownloadState#IDLE} when none was
     */
    DownloadState pullCurrentState();

    void pushNewState(DownloadState state);
}
