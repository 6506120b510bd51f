/*
 * Sends the intent built for adding the given exhibitor to the agenda, as a broadcast rather than
 * an activity start.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Opens the form that adds a meeting with the given exhibitor to the agenda.
 */
class AddExhibitorToAgenda implements SmartAction {

    private final String exhibitorID;

    AddExhibitorToAgenda(String exhibitorID) {
        this.exhibitorID = exhibitorID;
    }

    @Override
    public void execute(Context context) {
        context.sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, exhibitorID));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored; only the exhibitor id reaches the intent.
        execute(context);
    }
}
