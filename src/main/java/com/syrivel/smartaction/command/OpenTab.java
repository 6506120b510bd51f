/*
 * Opens a page, tab and sub-tab given as one colon-separated argument. It splits the argument and
 * broadcasts a go-to-page-and-tab intent carrying the caller's extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Open a page and tab given as "pageID:tabID:subTabID".
 */
public class OpenTab implements SmartAction {

    private String parameter;

    public OpenTab(final String parameter) {
        this.parameter = parameter;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle extras) {
        // String.split drops trailing empty parts, so "news:" yields one element and "news::b"
        // yields three with an empty tab. A lone ":" yields an empty array, which is why every
        // index is length-checked and missing parts default to "".
        final String[] splitParameters = this.parameter.split(":");

        final String pageID = splitParameters.length > 0 ? splitParameters[0] : "";
        final String tabID = splitParameters.length > 1 ? splitParameters[1] : "";
        final String subTabID = splitParameters.length > 2 ? splitParameters[2] : "";

        final Intent intent = NavigationIntentFactory.buildGoToPageAndTabIntent(context, pageID, tabID, subTabID);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
