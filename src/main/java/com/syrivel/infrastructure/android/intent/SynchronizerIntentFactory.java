package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that start the user data synchronizer service (UserDataService, which the manifest
 * registers for these actions). Each intent carries the time it was made, which the service hands
 * back in its OnUserDataSyncFinishedEvent.
 */
public final class SynchronizerIntentFactory {

    public static final String ACTION_FULL_SYNC = "com.syrivel.intent.action.ACTION_FULL_SYNC";
    public static final String ACTION_PARTIAL_SYNC = "com.syrivel.intent.action.ACTION_PARTIAL_SYNC";
    public static final String ACTION_LOGOUT = "com.syrivel.intent.action.ACTION_LOGOUT";
    public static final String ACTION_CLEAR_DATA = "com.syrivel.intent.action.ACTION_CLEAR_DATA";
    public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";

    private SynchronizerIntentFactory() {
    }

    /** Sends the dirty records and gets the server's. */
    public static Intent buildFullSync(Context context) {
        return build(context, ACTION_FULL_SYNC);
    }

    /** Sends the dirty records. */
    public static Intent buildPartialSync(Context context) {
        return build(context, ACTION_PARTIAL_SYNC);
    }

    /** Sends the dirty records, then deletes the user data. */
    public static Intent buildLogout(Context context) {
        return build(context, ACTION_LOGOUT);
    }

    /** Deletes the user data without syncing. */
    public static Intent buildDeleteSync(Context context) {
        return build(context, ACTION_CLEAR_DATA);
    }

    private static Intent build(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        return intent;
    }
}
