package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Navigation broadcasts to the agenda screens. Each is sent to the navigation receiver, whose
 * consumers start the screen with the EVENT_ID extra.
 */
public class AgendaIntentFactory {

    public static final String VIEW_APPOINTMENT = "com.syrivel.android.intent.VIEW_APPOINTMENT";
    public static final String EDIT_APPOINTMENT = "com.syrivel.android.intent.EDIT_APPOINTMENT";
    public static final String ADD_EXHIBITOR_TO_AGENDA = "com.syrivel.android.intent.ADD_EXHIBITOR_TO_AGENDA";
    public static final String ADD_SESSION_TO_AGENDA = "com.syrivel.android.intent.ADD_SESSION_TO_AGENDA";

    /**
     * A sherpa key for the view and edit screens, an exhibitor or session id for the add forms.
     */
    public static final String EVENT_ID = "EVENT_ID";

    /**
     * Format of the EVENT_START and EVENT_END extras of the agenda forms.
     */
    public static final SimpleDateFormat DATE_AND_HOURS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private AgendaIntentFactory() {
    }

    public static Intent buildGoToAgendaIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageIntent(context, R.string.agenda_page_id);
    }

    public static Intent buildViewAppointmentIntent(Context context, String sherpaKey) {
        return buildAgendaIntent(context, VIEW_APPOINTMENT, sherpaKey);
    }

    public static Intent buildEditAppointmentIntent(Context context, String sherpaKey) {
        return buildAgendaIntent(context, EDIT_APPOINTMENT, sherpaKey);
    }

    public static Intent buildAddExhibitorToAgendaIntent(Context context, String exhibitorId) {
        return buildAgendaIntent(context, ADD_EXHIBITOR_TO_AGENDA, exhibitorId);
    }

    public static Intent buildAddSessionToAgendaIntent(Context context, String sessionId) {
        return buildAgendaIntent(context, ADD_SESSION_TO_AGENDA, sessionId);
    }

    private static Intent buildAgendaIntent(Context context, String action, String eventId) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra(EVENT_ID, eventId);
        return intent;
    }
}
