/*
 * Opens the phone dialer with a number prefilled and shows the failure message as a toast if no
 * app can handle it.
 */
package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.Toaster;

class Dial implements SmartAction {

    private final String phoneNumber;

    public Dial(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void execute(Context context) {
        try {
            // ACTION_VIEW on a "tel:" URI shows the number without placing the call.
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(Uri.parse("tel:" + this.phoneNumber))
            );
        } catch (ActivityNotFoundException e) {
            // The exception text is shown as is, so the message seen depends on the platform's
            // wording.
            new Toaster(context).setMessage((e.getMessage())).show();
        }
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored; both overloads behave the same.
        execute(context);
    }
}
