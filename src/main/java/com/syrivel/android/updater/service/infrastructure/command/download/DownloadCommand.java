package com.syrivel.android.updater.service.infrastructure.command.download;

/**
 * One part of downloading an update into the update storage.
 */
public interface DownloadCommand {

    /**
     * @throws com.syrivel.android.updater.service.infrastructure.command.CommandException when
     *         the download fails
     */
    void execute();
}
