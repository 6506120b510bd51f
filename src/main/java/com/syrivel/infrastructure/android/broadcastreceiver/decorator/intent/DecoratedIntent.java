package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An intent together with the way to process it (consume it, broadcast it, start an activity).
 * Decorators wrap a decorated intent into another one that does something first; every layer
 * keeps the original intent, so that later decorators can read it. Decorated intents travel as
 * intent extras, so each kind is Parcelable.
 */
public abstract class DecoratedIntent implements Parcelable {

    /**
     * A decorated intent whose processing does nothing.
     */
    public static final DecoratedIntent NULL = new NullDecoratedIntent();

    /**
     * The intent this decorated intent was first built from.
     */
    protected final Intent originalIntent;

    protected DecoratedIntent(Intent originalIntent) {
        this.originalIntent = originalIntent;
    }

    /**
     * Reads the original intent written by {@link #writeToParcel(Parcel, int)}.
     */
    protected DecoratedIntent(Parcel source) {
        this(readIntent(source));
    }

    /**
     * @return the intent this decorated intent was first built from
     */
    public OriginalIntent getOriginalIntent() {
        return new OriginalIntent(originalIntent);
    }

    public abstract void processIntent(Context context);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originalIntent, flags);
    }

    /**
     * Reads an intent whose extras may hold decorated intents, which need this class loader.
     */
    protected static Intent readIntent(Parcel source) {
        Intent intent = source.readParcelable(Intent.class.getClassLoader());
        if (intent != null) {
            intent.setExtrasClassLoader(DecoratedIntent.class.getClassLoader());
        }
        return intent;
    }

    /**
     * The class of {@link #NULL}: it holds an empty intent and processes nothing.
     */
    public static final class NullDecoratedIntent extends DecoratedIntent {

        public static final Creator<DecoratedIntent> CREATOR = new Creator<DecoratedIntent>() {
            @Override
            public DecoratedIntent createFromParcel(Parcel source) {
                return NULL;
            }

            @Override
            public DecoratedIntent[] newArray(int size) {
                return new DecoratedIntent[size];
            }
        };

        private NullDecoratedIntent() {
            super(new Intent());
        }

        @Override
        public void processIntent(Context context) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
