/*
 * Starts a view intent on the given URI in a new task, and shows the failure toast when no
 * installed app can handle it.
 */
package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.smartaction.R;

/**
 * Opens a web page in the browser.
 */
class OpenWebPage implements SmartAction {

    private final Uri uri;

    OpenWebPage(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void execute(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored.
        execute(context);
    }
}
