package com.syrivel.domain.entity;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Where another user shared being, with who it is: name, the file of their photo and their
 * profile URL.
 */
public class SharedLocation {

    private final MapPosition position;
    private final String name;
    private final String photo;
    private final String profileURL;

    public SharedLocation(MapPosition position, String name, String photo, String profileURL) {
        this.position = position;
        this.name = name;
        this.photo = photo;
        this.profileURL = profileURL;
    }

    public MapPosition getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    /**
     * The photo's file path under the release root, "" when the user has none.
     */
    public String getPhoto() {
        return photo;
    }

    public String getProfileURL() {
        return profileURL;
    }
}
