/*
 * Shows a modal alert dialog whose title, message and single button all come from resource IDs,
 * and calls the handler's onNotificationDone when the user presses that button. Each show() call
 * builds and shows a new dialog.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * An alert of the map that the user acknowledges with its one button; the handler is told then.
 */
public class ButtonNotification implements VisualNotification {

    private final Context context;
    private final int titleID;
    private final int messageID;
    private final int buttonID;
    private final NotificationHandler handler;

    public ButtonNotification(Context context, int titleID, int messageID, int buttonID, NotificationHandler handler) {
        this.context = context;
        this.titleID = titleID;
        this.messageID = messageID;
        this.buttonID = buttonID;
        this.handler = handler;
    }

    @Override
    public void show() {
        // Cancelling is turned off, so the back key and taps outside cannot close the dialog; the
        // button is the way out, and the handler is reached through it.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(titleID)
                .setMessage(messageID)
                .setCancelable(false)
                .setPositiveButton(buttonID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs after dismiss, so the handler acts once the dialog is already
                        // closed.
                        handler.onNotificationDone();
                    }
                })
                .create()
                .show();
    }
}
