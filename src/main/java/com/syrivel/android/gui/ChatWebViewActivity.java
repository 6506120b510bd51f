package com.syrivel.android.gui;

import android.content.Intent;

/**
 * The chat: the web page of the channel given in "targetParameterValue". The activity is brought
 * back to the front for a new channel, which it then shows instead.
 */
public class ChatWebViewActivity extends InternalWebViewActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initViews();
    }
}
