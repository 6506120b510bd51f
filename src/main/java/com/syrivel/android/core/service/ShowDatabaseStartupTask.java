package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.task.PostStartupTask;

/**
 * Puts the show database in place while the splash screen shows: it is copied from the assets
 * when the localized database is not loaded yet. The first post-start-up plugin, since the others
 * and the agenda reminders read that database.
 */
public class ShowDatabaseStartupTask implements PostStartupTask {

    @Override
    public void run(Context context) {
        try {
            DatabaseService.createShowLocalizedDatabase(context);
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to put the show database in place", exception);
        }
    }
}
