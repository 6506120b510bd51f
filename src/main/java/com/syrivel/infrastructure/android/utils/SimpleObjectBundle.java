/*
 * Keeps object values by key in a HashMap, so a later put under the same key replaces the earlier
 * value.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.domain.map.utils.IObjectBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * An object bundle over a map.
 */
public class SimpleObjectBundle implements IObjectBundle {

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object get(String key) {
        // Gives null both for a missing key and for a key stored with null; containKey tells these
        // apart.
        return values.get(key);
    }

    @Override
    public boolean containKey(String key) {
        return values.containsKey(key);
    }
}
