/*
 * Immutable holder of a foreign ID, a name, a location photo and a profile URL, set once in the
 * constructor and only read through getters.
 */
package com.syrivel.infrastructure.android.view.map.utils;

/**
 * A booth (or a shared location) picked as one end of a route.
 */
public class BoothSelection {

    private final String foreignId;
    private final String name;
    private final String locationPhoto;
    private final String locationProfileURL;

    /**
     * No argument is checked, so any may be null, and the getters return exactly what was passed.
     */
    public BoothSelection(String foreignId, String name, String locationPhoto, String locationProfileURL) {
        this.foreignId = foreignId;
        this.name = name;
        this.locationPhoto = locationPhoto;
        this.locationProfileURL = locationProfileURL;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getName() {
        return name;
    }

    public String getLocationPhoto() {
        return locationPhoto;
    }

    public String getLocationProfileURL() {
        return locationProfileURL;
    }
}
