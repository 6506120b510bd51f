/*
 * Manages the device's registration with an AeroGear Unified Push server and forwards incoming
 * pushes to a subclass. The constructor takes the installation id as device alias, builds the
 * callbacks, subscribes to preference-change events and calls startService, which starts the
 * category observer only when push is enabled and not yet started. start(categories) loads server
 * settings from an asset file, overridden by database rows, registers through a PushRegistrar and
 * installs the message handler. A successful registration sets isServiceStarted and calls
 * onRegistrationCompleted; a failure tears everything down and schedules a retry after a
 * five-minute wait.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.squareup.otto.Subscribe;

import java.net.URI;
import java.util.ArrayList;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.MessageHandler;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.jboss.aerogear.android.unifiedpush.gcm.AeroGearGCMPushConfiguration;
import org.jboss.aerogear.android.unifiedpush.gcm.AeroGearGCMPushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractClient {

    private static final String TAG = "PushNotificationClient";

    private static final String PUSH_REGISTAR_NAME = "sherpa.PushNotificationClient";

    private static final int RETRY_AFTER_FAILURE_TIMEOUT_MS = 300000; // 5min
    private final Context context;
    private final PushPreferencesProvider userPreferences;

    private final IncomingMessageListener incomingMessageListener;
    private final ClientCategoryObserver categoryObserver;

    private final Callback<Void> registrationListener;
    private final Callback<UnifiedPushMetricsMessage> pushMetricsListener;

    /**
     * Sent as the registration alias and exposed through getDeviceAlias, which Client uses as its
     * channel id.
     */
    private final String deviceAlias;

    /**
     * Set only by the registration success callback and cleared by stopService; startService
     * checks it so a registered client is not started again.
     */
    private boolean isServiceStarted = false;
    private PushRegistrar pushRegistar;

    /**
     * Runs on its own thread: it sleeps RETRY_AFTER_FAILURE_TIMEOUT_MS (300000 ms) and then calls
     * startService; an interrupt during the sleep, as sent by stop, ends the thread without
     * retrying.
     */
    private final Runnable runnableRestartAfterFailure = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(RETRY_AFTER_FAILURE_TIMEOUT_MS);
                startService();
            } catch (InterruptedException e) {}
        }
    };

    private Thread restartAfterFailureThread;

    public AbstractClient(Context androidContext) {
        context = androidContext;
        deviceAlias = Installation.id(androidContext);
        Log.d(getClass().getName(), "Aerogear Device Alias = " + deviceAlias);
        registrationListener = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The flag is set before the subclass is notified, so onRegistrationCompleted
                // already sees the service as started.
                isServiceStarted = true;
                onRegistrationCompleted();
            }

            @Override
            public void onFailure(Exception e) {
                // A registration failure is not retried at once; it goes through the teardown and
                // delayed-restart path.
                restartAfterFailure();
            }
        };
        // Metrics results are ignored on both success and failure.
        pushMetricsListener = new Callback<UnifiedPushMetricsMessage>() {
            @Override
            public void onSuccess(UnifiedPushMetricsMessage unifiedPushMetricsMessage) { }

            @Override
            public void onFailure(Exception e) { }
        };

        userPreferences = new PushPreferencesProvider(androidContext);
        incomingMessageListener = new IncomingMessageListener();
        // Hooks ActivityEvents into the application's event bus so preference changes can start or
        // stop the service.
        ATouchApplication.asAtouchApp(androidContext).registerOnEventBus(new ActivityEvents());

        categoryObserver = new ClientCategoryObserver(this);

        // Called last, after every field it relies on (preferences, message listener, category
        // observer) has been assigned.
        startService();
    }

    private void startService() {
        // Both conditions must hold, so an already registered client or a disabled preference
        // leaves the observer untouched.
        if (!isServiceStarted && userPreferences.serviceEnabled()) {
            categoryObserver.start();
        }
    }

    private void stopService(boolean isAfterFailure) {
        // After a failure isServiceStarted is still false, so passing true forces the teardown
        // that a plain stop request would skip.
        if (isServiceStarted || isAfterFailure) {
            categoryObserver.stop();
            stop();
            isServiceStarted = false;
        }
    }

    private void restartAfterFailure() {
        // Tearing down first also interrupts and joins any earlier retry thread through stop, so
        // that thread has finished before the new one is created.
        stopService(true);
        restartAfterFailureThread = new Thread(runnableRestartAfterFailure);
        restartAfterFailureThread.start();
    }

    public PushPreferencesProvider getPreferences() {
        return userPreferences;
    }

    protected void start(ArrayList<String> categories) {
        // Clears any pending retry and the previous message handler before registering again.
        stop();

        AeroGearGCMPushConfiguration config = RegistrarManager.config(PUSH_REGISTAR_NAME, AeroGearGCMPushConfiguration.class);
        AerogearRegistrationData arData = loadRegistrationData();
        // Without a server URL the method returns before any registrar is built, so pushRegistar
        // keeps its previous value and no handler is installed.
        if (arData.pushServerUrl == null) {
            Log.e(getClass().getName(), "Push server URL is missing, registration skipped");
            return;
        }

        // The category list is copied into an array; sender id, secret and variant id can still be
        // null if the JSON could not be read fully.
        pushRegistar = config.setCategories(categories.toArray(new String[categories.size()]))
                .setAlias(deviceAlias)
                .setSenderIds(arData.gcmSenderId)
                .setSecret(arData.variantSecret)
                .setVariantID(arData.variantId)
                .setPushServerURI(URI.create(arData.pushServerUrl))
                .asRegistrar();

        pushRegistar.register(context, registrationListener);
        // The handler is installed right after register is called and removed again by stop.
        RegistrarManager.registerMainThreadHandler(incomingMessageListener);
    }

    private void stop() {
        // The interrupt cuts the five-minute sleep short, and join waits for that thread to end
        // before the field is cleared.
        if (restartAfterFailureThread != null) {
            restartAfterFailureThread.interrupt();
            try {
                restartAfterFailureThread.join();
                restartAfterFailureThread = null;
            } catch (InterruptedException e) {}
        }

        RegistrarManager.unregisterMainThreadHandler(incomingMessageListener);
    }

    public abstract void onMessage(Bundle message);
    public abstract void onRegistrationCompleted();

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public Context getContext() {
        return context;
    }

    private class IncomingMessageListener implements MessageHandler {
        @Override
        public void onMessage(Context context, Bundle message) {
            // The subclass handles the message first; metrics are then reported using the bundle's
            // "aerogear-push-id" value.
            AbstractClient.this.onMessage(message);
            sendMetrics(message.getString("aerogear-push-id"));
        }

        @Override
        public void onError() { }

        @Override
        public void onDeleteMessage(Context context, Bundle bundle) { }

        public void sendMetrics(String pushMessageId) {
            UnifiedPushMetricsMessage pushMetricsMessage = new UnifiedPushMetricsMessage(pushMessageId);
            // Uses the registrar built by the most recent start call that got past the URL check.
            AeroGearGCMPushRegistrar aeroPushReg = (AeroGearGCMPushRegistrar) pushRegistar;
            aeroPushReg.sendMetrics(pushMetricsMessage, pushMetricsListener);
        }
    }

    /**
     * Builds the settings in two layers: first the asset push-config.json, then key/value rows
     * from the show database, where a non-empty UNIFIED_PUSH_URL, ANDROID_VARIANT_ID or
     * ANDROID_VARIANT_SECRET replaces the asset value. For example, an asset URL A and a row
     * UNIFIED_PUSH_URL=B give B. The sender id comes only from the asset.
     */
    private AerogearRegistrationData loadRegistrationData() {
        AerogearRegistrationData arData = new AerogearRegistrationData();
        try {
            JSONObject json = new JSONObject(FileUtils.readAssetFileContent(context, "push-config.json"));
            arData.pushServerUrl = json.getString("pushServerURL");

            JSONObject androidJson = (JSONObject) json.get("android");
            if (androidJson != null) {
                arData.gcmSenderId = androidJson.getString("senderID");
                arData.variantSecret = androidJson.getString("variantSecret");
                arData.variantId = androidJson.getString("variantID");
            }
        } catch (JSONException e) {
            // A JSON error is only logged; fields read before the error keep their values and the
            // rest stay null.
            Log.e(getClass().getName(), e.getMessage());
        }

        try {
            Cursor configCursor = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_aerogear_config).execForCursor();
            if (configCursor.moveToFirst()) {
                do {
                    String key = configCursor.getString(0);
                    String value = configCursor.getString(1);
                    // Rows with a null or empty key or value are skipped, so an empty database
                    // value never clears an asset setting.
                    if (!StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(value)) {
                        if (key.equals("UNIFIED_PUSH_URL") && !value.equals(arData.pushServerUrl)) {
                            arData.pushServerUrl = value;
                        } else if (key.equals("ANDROID_VARIANT_ID") && !value.equals(arData.variantId)) {
                            arData.variantId = value;
                        } else if (key.equals("ANDROID_VARIANT_SECRET") && !value.equals(arData.variantSecret)) {
                            arData.variantSecret = value;
                        }
                    }
                } while (configCursor.moveToNext());
            }
            configCursor.close();
        } catch (SQLiteException e) {}

        return arData;
    }

    private class AerogearRegistrationData {
        String gcmSenderId;
        String pushServerUrl;
        String variantId;
        String variantSecret;
    }

    private class ActivityEvents implements ApplicationEventListener {
       @Override
        public void registerTo(Context applicationContext, BaseEventBus eventBus) {
            eventBus.register(this);
        }

        @Subscribe
        public void onPreferencesChanged(OnPreferencesEvent onPreferencesEvent) {
            // Reloads before reading serviceEnabled so the check sees the new setting; disabling
            // calls stopService(false), which only tears down a started service.
            userPreferences.reload();
            if (userPreferences.serviceEnabled()) {
                startService();
            } else {
                stopService(false);
            }
        }
    }
}
