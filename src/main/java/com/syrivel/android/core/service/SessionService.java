package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;

/**
 * The show's conference sessions.
 */
public final class SessionService {

    private SessionService() {
    }

    /**
     * @return the session, null when the id is not a number or matches none
     */
    public static Session getSessionByID(Context context, String sessionID) {
        try {
            return SessionDataProvider.getSessionByID(context, Integer.valueOf(sessionID));
        } catch (NumberFormatException notAnId) {
            return null;
        }
    }
}
