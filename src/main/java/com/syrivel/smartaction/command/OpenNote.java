package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

/**
 * Opens the note editor on a stored note, given the note's user data id. An unknown id shows the
 * failure toast.
 */
class OpenNote implements SmartAction {

    private final String noteID;

    OpenNote(String noteID) {
        this.noteID = noteID;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The editor works on the annotated entity, so the note's target is looked up first.
        UserNote note = new UserNote();
        UserDataProvider.getEntityById(context, noteID, note);
        if (note.getTargetType() == null) {
            Toaster.newFailedMessage(context, R.string.smart_action_cannot_be_performed).show();
            return;
        }
        Intent intent = NoteIntentFactory.buildAnnotateEntityIntent(context, String.valueOf(note.getTargetID()),
                note.getTargetType().toString());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
