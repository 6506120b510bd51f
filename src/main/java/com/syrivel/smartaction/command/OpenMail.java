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
 * Opens the mail application on a new message to the given address. The argument may carry the
 * query of a mailto link, for example "info@show.com?subject=Hello".
 */
class OpenMail implements SmartAction {

    private final String mailTo;

    OpenMail(String mailTo) {
        this.mailTo = mailTo;
    }

    @Override
    public void execute(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailTo))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.smart_action_cannot_be_performed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
