/*
 * Wraps android.app.ProgressDialog, set up completely in the constructor; show and dismiss only
 * pass through to it.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;

/**
 * A spinning wait dialog with a message. Dismissing it, by code or by the back key, tells the
 * handler.
 */
public class AndroidProgressDialog implements ProgressDialog {

    private final android.app.ProgressDialog dialog;

    public AndroidProgressDialog(Context context, int messageID, final DismissDialogHandler handler) {
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(context.getString(messageID));
        // No progress value is ever set; the dialog only spins.
        dialog.setIndeterminate(true);
        // Cancelable, so the back key closes it, and a cancel also ends in a dismiss.
        dialog.setCancelable(true);
        // The dismiss listener fires both for dismiss() and for a cancel, so the handler hears of
        // every closing, whichever way it happened.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.onDismiss();
            }
        });
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}
