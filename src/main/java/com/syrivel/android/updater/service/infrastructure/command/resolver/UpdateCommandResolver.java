package com.syrivel.android.updater.service.infrastructure.command.resolver;

import android.content.Context;

import com.syrivel.android.updater.service.infrastructure.command.update.DatabaseUpdateCommand;
import com.syrivel.android.updater.service.infrastructure.command.update.FilesUpdateCommand;
import com.syrivel.android.updater.service.infrastructure.command.update.UpdateCommand;
import com.syrivel.android.updater.service.infrastructure.storage.UpdateStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands that apply what waits in the update storage. The content files come first and the
 * database last, as the database revision tells what was downloaded.
 */
public class UpdateCommandResolver {
    private final UpdateStorage storage;

    public UpdateCommandResolver(final Context context) {
        this.storage = new UpdateStorage(context);
    }

    public List<UpdateCommand> resolveCommandsToApplyUpdate() {
        List<UpdateCommand> commands = new ArrayList<>();
        if (storage.listFiles().length > 0) {
            commands.add(new FilesUpdateCommand(storage));
        }
        if (storage.hasDatabaseRevisions()) {
            commands.add(new DatabaseUpdateCommand(storage));
        }
        return commands;
    }
}
