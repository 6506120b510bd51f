/*
 * Shows a title-less alert dialog for an agenda alarm, using the "MSG" extra as its text. Cancel
 * only dismisses the dialog and closes the activity. The view button first broadcasts a
 * view-appointment intent built from the "sherpa_key" extra, then closes the activity. The
 * activity sets no layout of its own, so the dialog is its whole visible UI.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

public class AgendaAlarmDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs right after super.onCreate, before anything is shown, because window features must
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        String msg = intent.getStringExtra("MSG");
        // Declared final so the anonymous positive-button listener can capture it.
        final String sherpaKey = intent.getStringExtra("sherpa_key");

        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(msg)
                .setTitle(R.string.agenda_appointment_notification)
                .setIcon(R.drawable.icon)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton(R.string.agenda_view_appointment_caption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A missing or empty key skips the broadcast, but finish still runs, so the
                // activity closes in both cases.
                if (StringUtils.isNotNullAndNotEmpty(sherpaKey)) {

                    sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(AgendaAlarmDialogActivity.this, sherpaKey));

                }
                finish();

            }
        }).create().show();

    }

}
