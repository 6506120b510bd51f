package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's push notification choices: notifications on, with sound, with vibration. Each is a
 * boolean stored in the application preferences under the key of its string resource, and is on
 * until the user turns it off. Changes made with set are held until save.
 */
public class PushPreferencesProvider {

    private static final int[] PREF_KEY_IDS = {
            R.string.push_notification_enabled_preference,
            R.string.push_notification_sound_preference,
            R.string.push_notification_vibration_preference };

    private static final boolean DEFAULT_VALUE = true;

    /**
     * The push component is in the build when this class of it can be loaded.
     */
    private static final String PUSH_COMPONENT_CLASS = "com.syrivel.atouch.plugin.pushnotification.Client";

    private final Context context;
    private final SharedPreferencesWrapper storage;
    private final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public PushPreferencesProvider(Context context) {
        this.context = context;
        this.storage = new SharedPreferencesWrapper(context);
        reload();
    }

    /**
     * @return the string resource ids of the preference keys, in display order
     */
    public static int[] getPrefKeyIds() {
        return PREF_KEY_IDS.clone();
    }

    public static boolean isPushNotificationComponentIncluded(Context context) {
        boolean included = false;
        try {
            Class.forName(PUSH_COMPONENT_CLASS, false, context.getClassLoader());
            included = true;
        } catch (ClassNotFoundException e) {
        }
        return included;
    }

    public boolean serviceEnabled() {
        return get(context.getString(R.string.push_notification_enabled_preference));
    }

    public boolean soundEnabled() {
        return get(context.getString(R.string.push_notification_sound_preference));
    }

    public boolean vibrationEnabled() {
        return get(context.getString(R.string.push_notification_vibration_preference));
    }

    public boolean get(String key) {
        Boolean value = values.get(key);
        return value == null ? storage.readBoolean(key, DEFAULT_VALUE) : value;
    }

    public void set(String key, boolean value) {
        values.put(key, value);
    }

    /**
     * Stores the values held, including those changed with set.
     */
    public void save() {
        for (Map.Entry<String, Boolean> value : values.entrySet()) {
            storage.writeBoolean(value.getKey(), value.getValue());
        }
    }

    /**
     * Drops the changes not saved and reads the stored values again.
     */
    public void reload() {
        values.clear();
        for (int keyId : PREF_KEY_IDS) {
            String key = context.getString(keyId);
            values.put(key, storage.readBoolean(key, DEFAULT_VALUE));
        }
    }

    /**
     * Turns notifications on in the application and stores it at once.
     */
    public void setEnabledInAppPreferences() {
        set(context.getString(R.string.push_notification_enabled_preference), true);
        save();
    }
}
