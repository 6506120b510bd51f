/*
 * Implements the map's IBundle over SharedPreferences, so saved state survives the process. Each
 * put applies its own edit, which is written to disk in the background, while reads see the new
 * value at once. Serializable values go through Java serialization and are stored as Base64
 * strings under the same key.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.ISerializableFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A bundle kept in shared preferences, so it outlives the process. Serializable values are stored
 * as Base64 text.
 */
class PreferencesBundle implements IBundle {

    private final SharedPreferences preferences;

    PreferencesBundle(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean containKey(String key) {
        return preferences.contains(key);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public int getInt(String key) {
        // Missing keys read as 0 for numbers and null for strings; containKey tells them apart
        // from stored values.
        return preferences.getInt(key, 0);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line; decoding below uses the same flag.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // On a serialization failure nothing is applied, so the key keeps its previous value.
            Logger.getLogger().e(PreferencesBundle.class, "cannot store " + key, e);
        }
    }

    @Override
    public <T> T getSerializable(String key, ISerializableFactory<T> factory) {
        // Stays null when the key is absent or the stored text cannot be deserialized; the factory
        // then gets null.
        Serializable saved = null;
        String text = preferences.getString(key, null);
        if (text != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
                saved = (Serializable) in.readObject();
                in.close();
            } catch (IOException | ClassNotFoundException e) {
                Logger.getLogger().e(PreferencesBundle.class, "cannot read " + key, e);
            }
        }
        return factory.fromSerializable(saved);
    }
}
