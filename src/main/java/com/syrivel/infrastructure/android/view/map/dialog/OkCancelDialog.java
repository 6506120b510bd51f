/*
 * Shows an OK/Cancel alert and passes the user's answer to an OkCancelDialogHandler. The
 * constructor only stores the string resources and the handler. Nothing is displayed until show()
 * builds and shows a new AlertDialog through DialogBuilderFactory, and each call to show() builds
 * another one. The Cancel button and cancelling the dialog both end in onCancel, so the handler
 * only ever sees onOk or onCancel.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

public class OkCancelDialog implements Dialog {

    private int messageID, captionID;
    private Context context; //NOSONAR
    private OkCancelDialogHandler resultHandler;

    /**
     * Note the argument order: the caption resource comes before the message resource.
     */
    public OkCancelDialog(Context context, int captionID, int messageID, OkCancelDialogHandler resultHandler) {
        this.context = context;
        this.messageID = messageID;
        this.captionID = captionID;
        this.resultHandler = resultHandler;
    }

    @Override
    public void show() {
        // The builder keeps the last setCancelable value. The later true therefore overrides the
        // earlier false, and the dialog can be dismissed without pressing a button.
        DialogBuilderFactory
                .newAlertDialogBuilder(context)
                .setMessage(messageID)
                .setTitle(captionID)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                resultHandler.onOk();
                            }
                        })
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        resultHandler.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs when the dialog is cancelled instead of answered, and reports the same
                    // onCancel as the Cancel button.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        resultHandler.onCancel();
                    }
                }).create().show();
    }
}
