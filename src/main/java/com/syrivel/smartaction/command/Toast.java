/*
 * Percent-decodes the stored message and shows it in a long Android toast; extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Shows a message. The message arrives URL-encoded, as in "toast/Welcome%20to%20the%20show".
 */
class Toast implements SmartAction {

    private final String message;

    Toast(String message) {
        this.message = message;
    }

    @Override
    public void execute(Context context) {
        // The platform class is named in full because this class's own name hides it; a message
        // "Hall%20B" shows as "Hall B".
        android.widget.Toast.makeText(context, Uri.decode(message), android.widget.Toast.LENGTH_LONG).show();
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
