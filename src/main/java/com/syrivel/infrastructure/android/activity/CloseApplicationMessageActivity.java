/*
 * Shows a non-cancelable alert whose message comes from the launching intent, and closes the
 * activity when its OK button is pressed.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;

/**
 * Shows why the application cannot go on, then closes once the user confirms.
 */
public class CloseApplicationMessageActivity extends Activity {

    /**
     * Intent extra holding the string resource ID of the message; without it the unable-to-init
     * message is shown.
     */
    public static final String MESSAGE_KEY = "CLOSE_APPLICATION_MESSAGE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog,
        // so the activity ends only through OK.
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(R.string.app_name)
                .setMessage(getIntent().getIntExtra(MESSAGE_KEY, R.string.unable_to_init_application))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first keeps the dialog's window from leaking when the
                        // activity finishes.
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
