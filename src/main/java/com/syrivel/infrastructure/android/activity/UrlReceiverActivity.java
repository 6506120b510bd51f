/*
 * Forwards the data URI of the launching intent as an ACTION_VIEW broadcast to UrlReceiver when a
 * boolean resource enables the feature, otherwise shows the about-application text as a toast.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.setting.SettingUtil;

/**
 * This activity is used to bridge intent from external source to the {@link UrlReceiver} broadcast receiver.
 */
@Deprecated
public class UrlReceiverActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.feature_activ_touch_accesible)) {

            Intent redirectionIntent = new Intent(this, UrlReceiver.class);
            redirectionIntent.setAction(Intent.ACTION_VIEW);
            redirectionIntent.setData(getIntent().getData());

            sendBroadcast(redirectionIntent);
        } else {
            Toast.makeText(this, SettingUtil.getAboutApplicationText(this), Toast.LENGTH_SHORT).show();

        }
        // Called in both branches, so the activity closes right after forwarding or showing the
        // toast.
        finish();
    }
}
