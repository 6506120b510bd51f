/*
 * Implements the saved-state bundle as a store that keeps nothing: every put discards its value,
 * containKey reports false, and the getters return null, 0 or 0f.
 */
package com.syrivel.domain.map.utils;

import java.io.Serializable;

/**
 * A bundle that holds nothing and forgets what is put in it.
 */
public class NullBundle implements IBundle {

    @Override
    public boolean containKey(String key) {
        return false;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public void putInt(String key, int value) {
    }

    @Override
    public float getFloat(String key) {
        return 0;
    }

    @Override
    public void putFloat(String key, float value) {
    }

    @Override
    public void putSerializable(String key, Serializable value) {
    }

    @Override
    public <T> T getSerializable(String key, ISerializableFactory<T> factory) {
        // The factory is still called, with null, so callers get the factory's default object
        // rather than null.
        return factory.fromSerializable(null);
    }
}
