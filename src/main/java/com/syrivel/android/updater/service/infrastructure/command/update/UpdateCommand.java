package com.syrivel.android.updater.service.infrastructure.command.update;

import android.content.Context;

/**
 * One part of applying a downloaded update.
 */
public interface UpdateCommand {

    /**
     * @throws com.syrivel.android.updater.service.infrastructure.command.CommandException when
     *         the update cannot be applied
     */
    void execute(Context context);
}
