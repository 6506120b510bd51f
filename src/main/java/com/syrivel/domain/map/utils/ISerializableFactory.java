package com.syrivel.domain.map.utils;

import java.io.Serializable;

/**
 * Turns a value read from a bundle back into an object; builds the default when nothing was saved.
 */
public interface ISerializableFactory<T> {

    /**
     * @param saved the saved value, or null when the key is absent
     */
    T fromSerializable(Serializable saved);
}
