/*
 * Adapts an Android Bundle to the map's IBundle. Each method forwards to the wrapped bundle with
 * no copy or cache of its own, so the caller's bundle sees every write at once.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Bundle;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.ISerializableFactory;

import java.io.Serializable;

/**
 * The map's saved state over an Android bundle; writes go straight into the bundle.
 */
class AndroidBundle implements IBundle {

    private final Bundle bundle;

    AndroidBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean containKey(String key) {
        return bundle.containsKey(key);
    }

    @Override
    public String getString(String key) {
        return bundle.getString(key);
    }

    @Override
    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    /**
     * A missing key reads as 0 here, and as null for getString, so callers use containKey to tell
     * an absent value from a stored 0.
     */
    @Override
    public int getInt(String key) {
        return bundle.getInt(key);
    }

    @Override
    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    @Override
    public float getFloat(String key) {
        return bundle.getFloat(key);
    }

    @Override
    public void putFloat(String key, float value) {
        bundle.putFloat(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    /**
     * The factory gets null when the key is absent and turns the raw Serializable back into the
     * map's own type.
     */
    @Override
    public <T> T getSerializable(String key, ISerializableFactory<T> factory) {
        return factory.fromSerializable(bundle.getSerializable(key));
    }
}
