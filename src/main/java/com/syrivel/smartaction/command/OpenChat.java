/*
 * Sends a broadcast that navigates to the chat screen for a URL, or shows a toast when the URL is
 * null or empty.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenChat implements SmartAction {
    private String targetUrl;

    public OpenChat(String url) {
        this.targetUrl = url;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {

        // Only null or empty values are rejected; no other check is made on the URL's form.
        if (StringUtil.isNotNullAndNotEmpty(targetUrl)) {
            Intent intent = NavigationIntentFactory.buildGoToChatIntent(context, this.targetUrl);
            // The caller's extras are copied onto the navigation intent.
            intent.putExtras(extras);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, "URL is not valid", Toast.LENGTH_LONG).show();
        }

    }
}
