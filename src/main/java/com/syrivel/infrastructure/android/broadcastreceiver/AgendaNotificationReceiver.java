package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Tapping a reminder notification opens its appointment, as the "view" button of the reminder
 * dialog does.
 */
public class AgendaNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String sherpaKey = intent.getStringExtra("sherpa_key");
        if (StringUtils.isNotNullAndNotEmpty(sherpaKey)) {
            context.sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(context, sherpaKey));
        }
    }
}
