/*
 * Declares keyed writes and reads of strings and booleans. Each type has two reads: one without a
 * default and one with a default that the caller gives.
 */
package com.syrivel.android.common.persistence;

/**
 * Key-value store of the application's own data.
 */
public interface ApplicationDAO {

    void writeString(String key, String value);

    String readString(String key);

    String readString(String key, String defaultValue);

    void writeBoolean(String key, boolean value);

    boolean readBoolean(String key);

    boolean readBoolean(String key, boolean defaultValue);
}
