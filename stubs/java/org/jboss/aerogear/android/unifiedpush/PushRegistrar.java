/*
 * Stand-in for the AeroGear UnifiedPush client 2.x with GCM (org.jboss.aerogear:aerogear-android-push),
 * which the registry does not serve: only the members the app calls.
 */
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;

import org.jboss.aerogear.android.core.Callback;

/**
 * Registers the device with a UnifiedPush server.
 */
public interface PushRegistrar {

    /**
     * Registers in the background; the callback is called on the main thread.
     */
    void register(Context context, Callback<Void> callback);
}
