package com.syrivel.android.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

public class ProgressDialogUtil {

    /**
     * Creates a progress dialog (different implementation regarding phone's system version)
     * 
     * @param context a context
     * @param title the title of the dialog
     * @param message the message of the dialog
     * 
     * @return a new progress dialog instance
     */
    public static ProgressDialog create(Context context, String title, String message) {
        ProgressDialog progressDialog = null;
        // The Holo theme exists only from Honeycomb on. Older systems get the plain constructor,
        // and newer ones wrap the context in the Holo light dialog theme.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            progressDialog = new ProgressDialog(context);
        } else {

            progressDialog = new ProgressDialog(new ContextThemeWrapper(context,
                    android.R.style.Theme_Holo_Light_Dialog));
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // The back key cannot close the dialog, so callers must end it through delete.
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    /**
     * Deletes a progress dialog
     * 
     * @param progressDialog the progress dialog to delete
     * 
     * @return null, or the given dialog if it could not be dismissed
     */
    public static ProgressDialog delete(ProgressDialog progressDialog) {
        // Callers should assign the result back. It is null after a successful dismiss or on null
        // input, and it is the same dialog if dismiss threw, so it can be retried.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable exception) {

                // The case when dissmiss the dialog before it was attached to
                // the window .
                Log.w(ProgressDialogUtil.class.getName(), "Dialog was not attached to the window", exception);

                return progressDialog;
            }
        }

        progressDialog = null;

        return progressDialog;
    }
}
