/*
 * Sends a broadcast with a fixed share-location action, carrying the target user ID under the
 * "targetUserID" extra; the caller's extras are dropped.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Broadcast a request to share the location with the given user.
 */
public class ShareLocation implements SmartAction {

    /**
     * Receivers must filter on this exact action string to get the share request.
     */
    public static final String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.SHARE_LOCATION";

    private String targetUserID;

    public ShareLocation(String targetUserID) {
        this.targetUserID = targetUserID;
    }

    @Override
    public void execute(final Context context) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("targetUserID", this.targetUserID);

        context.sendBroadcast(intent);
    }

    @Override public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
