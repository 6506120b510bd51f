package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Goes back to the home page, optionally on a given page and tab of it.
 */
class GoToHome implements SmartAction {

    private final String pageID;
    private final String tabID;

    GoToHome() {
        this(Constants.EMPTY_STRING, null);
    }

    /**
     * @param tabID the tab of the home page to show
     */
    GoToHome(String tabID) {
        this(Constants.EMPTY_STRING, tabID);
    }

    GoToHome(String pageID, String tabID) {
        this.pageID = pageID;
        this.tabID = tabID;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        Intent intent = tabID == null ? NavigationIntentFactory.buildGoToHomePageIntent(context, pageID)
                : NavigationIntentFactory.buildGoToHomePageIntent(context, pageID, tabID);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
