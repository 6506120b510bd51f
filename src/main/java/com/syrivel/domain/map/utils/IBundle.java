package com.syrivel.domain.map.utils;

import java.io.Serializable;

/**
 * Saved state of the map: keys to strings, numbers and serializable values.
 */
public interface IBundle {

    boolean containKey(String key);

    String getString(String key);

    void putString(String key, String value);

    int getInt(String key);

    void putInt(String key, int value);

    float getFloat(String key);

    void putFloat(String key, float value);

    void putSerializable(String key, Serializable value);

    /**
     * @return what the factory makes of the saved value (of null when the key is absent)
     */
    <T> T getSerializable(String key, ISerializableFactory<T> factory);
}
