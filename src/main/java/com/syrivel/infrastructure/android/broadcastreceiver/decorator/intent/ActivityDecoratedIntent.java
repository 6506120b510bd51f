package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

/**
 * Starts an activity in place of the decorated intent it wraps. The activity usually carries the
 * wrapped intent as an extra and processes it when done; the original intent stays the wrapped
 * one's.
 */
public class ActivityDecoratedIntent extends DecoratedIntent {

    public static final Creator<ActivityDecoratedIntent> CREATOR = new Creator<ActivityDecoratedIntent>() {
        @Override
        public ActivityDecoratedIntent createFromParcel(Parcel source) {
            return new ActivityDecoratedIntent(source);
        }

        @Override
        public ActivityDecoratedIntent[] newArray(int size) {
            return new ActivityDecoratedIntent[size];
        }
    };

    private final Intent activityIntent;

    public ActivityDecoratedIntent(DecoratedIntent decoratedIntent, Intent activityIntent) {
        super(decoratedIntent.originalIntent);
        this.activityIntent = activityIntent;
    }

    private ActivityDecoratedIntent(Parcel source) {
        super(source);
        activityIntent = readIntent(source);
    }

    @Override
    public void processIntent(Context context) {
        context.startActivity(activityIntent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(activityIntent, flags);
    }
}
