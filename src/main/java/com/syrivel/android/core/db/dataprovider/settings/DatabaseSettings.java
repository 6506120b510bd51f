package com.syrivel.android.core.db.dataprovider.settings;

/**
 * Names the database file a DataProvider opens and where it lies.
 */
public interface DatabaseSettings {

    String getDatabaseName();

    String getDatabasePath();
}
