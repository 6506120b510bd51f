/*
 * Builds an alert dialog from the message text, button text and smart action name in the starting
 * intent's extras, and shows it. Cancelling the dialog, pressing close and pressing the
 * smart-action button all end with finish(). onDestroy dismisses the dialog kept in the field, so
 * the dialog does not outlive the activity.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.atouch.plugin.pushnotification.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Shows a push message as a dialog. A message with a smart action gets a button, captioned with
 * the message's button text, that runs it. The activity finishes when the dialog closes.
 */
public class PopupMessageDialogActivity extends Activity {

    /**
     * Set in onCreate, so onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before any content is added to the window, because requestWindowFeature
        // fails once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        final String smartActionName = intent.getStringExtra(Client.INTENT_SMART_ACTION_NAME);
        String buttonText = intent.getStringExtra(Client.INTENT_BUTTON_TEXT);

        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.icon_notification)
                .setMessage(intent.getStringExtra(Client.INTENT_MESSAGE_TEXT))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.push_popup_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
        // With a null or empty action name there is no positive button, so the dialog offers only
        // close.
        if (StringUtils.isNotNullAndNotEmpty(smartActionName)) {
            DialogInterface.OnClickListener runSmartAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The smart action runs by broadcast, and the activity finishes straight after
                    // without waiting for it.
                    sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionName, PopupMessageDialogActivity.this));
                    finish();
                }
            };
            // When the button text is missing or empty, the button uses the packaged open caption
            // instead.
            if (StringUtils.isNotNullAndNotEmpty(buttonText)) {
                builder.setPositiveButton(buttonText, runSmartAction);
            } else {
                builder.setPositiveButton(R.string.push_popup_open, runSmartAction);
            }
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }
}
