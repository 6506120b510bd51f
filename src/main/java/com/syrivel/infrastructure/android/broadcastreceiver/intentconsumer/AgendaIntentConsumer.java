/*
 * Handles four agenda actions in the navigation consumer chain. An intent with one of them starts
 * the matching screen in a new task and carries the broadcast's extras over. Any other action goes
 * on to the next consumer. The check and the handling both use the same action-to-screen mapping,
 * so an action added there is both accepted and routed.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.agenda.AddExhibitorToAgendaActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddSessionToAgendaActivity;
import com.syrivel.infrastructure.android.activity.agenda.EditAppointmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.ViewAppointmentActivity;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Handles the agenda broadcasts of AgendaIntentFactory: starts the view, edit or add screen with
 * the broadcast's extras.
 */
public class AgendaIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent) {
        return targetOf(broadcastedIntentAction) != null;
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        // The mapping already accepted this action in canConsumeAction, so the screen class found
        // here is not null.
        Intent intent = new Intent(context, targetOf(broadcastedIntent.getAction()));
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        // Starting an activity from a context that is not an activity needs the new task flag.
        // setFlags replaces any flags set earlier rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Class<?> targetOf(String action) {
        if (AgendaIntentFactory.VIEW_APPOINTMENT.equals(action)) {
            return ViewAppointmentActivity.class;
        } else if (AgendaIntentFactory.EDIT_APPOINTMENT.equals(action)) {
            return EditAppointmentActivity.class;
        } else if (AgendaIntentFactory.ADD_EXHIBITOR_TO_AGENDA.equals(action)) {
            return AddExhibitorToAgendaActivity.class;
        } else if (AgendaIntentFactory.ADD_SESSION_TO_AGENDA.equals(action)) {
            return AddSessionToAgendaActivity.class;
        }
        // Null marks an action outside the agenda, a null action included, since equals never
        // matches it.
        return null;
    }
}
