/*
 * Launches the agenda export screen and ignores any extras passed in.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.agenda.ExportAgendaActivity;

public class ExportAgenda implements SmartAction {


    @Override
    public void execute(Context context) {
        Intent i = new Intent(context, ExportAgendaActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
