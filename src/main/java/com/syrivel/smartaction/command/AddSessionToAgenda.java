/*
 * Sends the intent built for adding the given session to the agenda, as a broadcast rather than an
 * activity start.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Opens the form that adds the given session to the agenda.
 */
class AddSessionToAgenda implements SmartAction {

    private final String sessionID;

    AddSessionToAgenda(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public void execute(Context context) {
        context.sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(context, sessionID));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored; only the session id reaches the intent.
        execute(context);
    }
}
