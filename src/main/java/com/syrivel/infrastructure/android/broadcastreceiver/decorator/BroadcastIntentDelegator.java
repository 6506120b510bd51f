/*
 * Wraps a navigation intent so that processing it sends the original intent as a broadcast. The
 * class adds no state of its own, so the base class's writing and reading of that intent is all
 * the parcel holds, which lets it travel as an extra and be processed later.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * An intent processed by sending it as a broadcast.
 */
public class BroadcastIntentDelegator extends DecoratedIntent {

    public static final Creator<BroadcastIntentDelegator> CREATOR = new Creator<BroadcastIntentDelegator>() {
        @Override
        public BroadcastIntentDelegator createFromParcel(Parcel source) {
            return new BroadcastIntentDelegator(source);
        }

        @Override
        public BroadcastIntentDelegator[] newArray(int size) {
            return new BroadcastIntentDelegator[size];
        }
    };

    public BroadcastIntentDelegator(Intent intent) {
        super(intent);
    }

    private BroadcastIntentDelegator(Parcel source) {
        super(source);
    }

    @Override
    public void processIntent(Context context) {
        // The original intent goes out as it was built, with its action and extras unchanged.
        context.sendBroadcast(originalIntent);
    }
}
