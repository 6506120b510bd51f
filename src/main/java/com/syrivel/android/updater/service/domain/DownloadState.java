package com.syrivel.android.updater.service.domain;

/**
 * Where the content update stands: nothing under way, a download running, or a downloaded update
 * waiting to be applied.
 */
public enum DownloadState {
    IDLE,
    DOWNLOADING,
    UPDATE_DOWNLOADED
}
