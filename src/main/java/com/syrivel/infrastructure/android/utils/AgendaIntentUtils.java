package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Reads the agenda extras of an intent.
 */
public final class AgendaIntentUtils {

    private AgendaIntentUtils() {
    }

    /**
     * @return the EVENT_ID extra (a sherpa key, an exhibitor or a session id), "" when there is
     *         none
     */
    public static String extractEventID(Intent intent) {
        String eventId = intent.getStringExtra(AgendaIntentFactory.EVENT_ID);
        return eventId == null ? Constants.EMPTY_STRING : eventId;
    }
}
