/*
 * Opens the stored URL in the web view screen built by NavigationIntentFactory, with the caller's
 * extras added. When the URL is null or empty it shows a long "URL is not valid" toast instead.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenURLWithAuthentication implements SmartAction {

    private String targetUrl;

    public OpenURLWithAuthentication(final String url) {
        this.targetUrl = url;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, final Bundle extras) {
        // Unlike the page actions, this starts an activity directly instead of sending a
        // broadcast, so the given context launches the screen.
        if (StringUtil.isNotNullAndNotEmpty(this.targetUrl)) {
            Intent intent = NavigationIntentFactory.buildOpenWebViewIntent(context, this.targetUrl);
            intent.putExtras(extras);
            context.startActivity(intent);
        } else {
            android.widget.Toast.makeText(context, "URL is not valid" , android.widget.Toast.LENGTH_LONG).show();
        }
    }
}
