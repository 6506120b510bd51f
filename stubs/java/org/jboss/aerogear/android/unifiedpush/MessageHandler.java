/*
 * Stand-in for the AeroGear UnifiedPush client 2.x with GCM (org.jboss.aerogear:aerogear-android-push),
 * which the registry does not serve: only the members the app calls.
 */
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives the push messages delivered to the device.
 */
public interface MessageHandler {

    void onMessage(Context context, Bundle message);

    void onDeleteMessage(Context context, Bundle message);

    void onError();
}
