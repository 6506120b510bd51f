package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.CloseApplicationMessageActivity;

/**
 * Builds the intents of the application screens that are not pages.
 */
public class IntentFactory {

    /**
     * @param messageResId string resource of the message shown before the application closes
     */
    public static Intent buildCloseApplicationMessage(Context context, int messageResId) {
        Intent intent = new Intent(context, CloseApplicationMessageActivity.class);
        intent.putExtra(CloseApplicationMessageActivity.MESSAGE_KEY, messageResId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
