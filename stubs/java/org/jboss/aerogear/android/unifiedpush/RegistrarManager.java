/*
 * Stand-in for the AeroGear UnifiedPush client 2.x with GCM (org.jboss.aerogear:aerogear-android-push),
 * which the registry does not serve: only the members the app calls.
 */
package org.jboss.aerogear.android.unifiedpush;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.jboss.aerogear.android.unifiedpush.gcm.AeroGearGCMPushConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the push configurations, keeps the registrars they build by name, and hands the
 * messages delivered to the device to the handlers registered for the main thread.
 */
public final class RegistrarManager {

    private static final Map<String, PushRegistrar> REGISTRARS = new HashMap<String, PushRegistrar>();

    private static final List<MessageHandler> MAIN_THREAD_HANDLERS = new CopyOnWriteArrayList<MessageHandler>();

    private RegistrarManager() {
    }

    /**
     * @return a new configuration of the given type whose registrar is kept under the name
     */
    public static <T> T config(String name, Class<T> configurationType) {
        if (configurationType != AeroGearGCMPushConfiguration.class) {
            throw new IllegalArgumentException("Unsupported push configuration " + configurationType.getName());
        }
        return configurationType.cast(new AeroGearGCMPushConfiguration(name));
    }

    public static synchronized PushRegistrar getRegistrar(String name) {
        return REGISTRARS.get(name);
    }

    /**
     * Called by a configuration when it builds its registrar.
     */
    public static synchronized void putRegistrar(String name, PushRegistrar registrar) {
        REGISTRARS.put(name, registrar);
    }

    public static void registerMainThreadHandler(MessageHandler handler) {
        if (!MAIN_THREAD_HANDLERS.contains(handler)) {
            MAIN_THREAD_HANDLERS.add(handler);
        }
    }

    public static void unregisterMainThreadHandler(MessageHandler handler) {
        MAIN_THREAD_HANDLERS.remove(handler);
    }

    /**
     * Hands a delivered message to every main thread handler, on the main thread.
     */
    public static void notifyHandlers(final Context context, final Bundle message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageHandler handler : MAIN_THREAD_HANDLERS) {
                    handler.onMessage(context, message);
                }
            }
        });
    }
}
