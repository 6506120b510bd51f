/*
 * Wraps a navigation intent so that processing it hands the original intent to the navigation
 * intent consumer the application provides. Its parcel holds only that intent, written and read by
 * the base class.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * A navigation intent processed by the application's chain of navigation intent consumers.
 */
public class ConsumerDecoratedIntent extends DecoratedIntent {

    public static final Creator<ConsumerDecoratedIntent> CREATOR = new Creator<ConsumerDecoratedIntent>() {
        @Override
        public ConsumerDecoratedIntent createFromParcel(Parcel source) {
            return new ConsumerDecoratedIntent(source);
        }

        @Override
        public ConsumerDecoratedIntent[] newArray(int size) {
            return new ConsumerDecoratedIntent[size];
        }
    };

    public ConsumerDecoratedIntent(Intent intent) {
        super(intent);
    }

    /**
     * Reads back only the original intent, the sole state this kind writes.
     */
    private ConsumerDecoratedIntent(Parcel source) {
        super(source);
    }

    @Override
    public void processIntent(Context context) {
        // The consumer is looked up from the application each time this runs, so an instance
        // rebuilt from a parcel needs no stored reference to it.
        ATouchApplication.asAtouchApp(context).getNavigationIntentConsumer().consume(context, originalIntent);
    }
}
