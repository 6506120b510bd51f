package com.syrivel.domain.map.utils;

/**
 * Holds live objects kept across a configuration change (never serialized).
 */
public interface IObjectBundle {

    void put(String key, Object value);

    Object get(String key);

    boolean containKey(String key);
}
