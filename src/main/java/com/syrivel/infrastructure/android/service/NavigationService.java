package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;

/**
 * Opens the detail page of an exhibitor or a session, through their smart actions.
 */
public final class NavigationService {

    private NavigationService() {
    }

    public static void gotoExhibitor(Context context, Integer exhibitorId) {
        PluginAbstractFactory.newSmartActionFactory().newOpenExhibitorAction(exhibitorId).execute(context);
    }

    public static void gotoSession(Context context, Integer sessionId) {
        PluginAbstractFactory.newSmartActionFactory().newOpenSessionAction(sessionId).execute(context);
    }
}
