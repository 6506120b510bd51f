package com.syrivel.android.updater.service.infrastructure.command.listener;

/**
 * Told of the run of a command.
 */
public interface CommandListener {

    void beforeCommandExecute();

    void onSuccessfullyExecuted();

    void onError(Throwable throwable);
}
