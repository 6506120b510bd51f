package com.syrivel.domain.entity;

/**
 * A point of interest drawn on a floor plan, with a bundled icon (ICON) or a downloaded image
 * (IMAGE).
 */
public class Marker {

    public enum Type {
        ICON,
        IMAGE
    }

    private final int id;
    private final String groupName;
    private final String imagePath;
    private final int priority;
    private final String description;
    private final String name;
    private final boolean visible;
    private final Type type;

    /**
     * A marker known by its id only.
     */
    public Marker(int id) {
        this(id, null, null, 0, null, null, false, Type.IMAGE);
    }

    public Marker(int id, String groupName, String imagePath, int priority, String description, String name,
            boolean visible, Type type) {
        this.id = id;
        this.groupName = groupName;
        this.imagePath = imagePath;
        this.priority = priority;
        this.description = description;
        this.name = name;
        this.visible = visible;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The icon file path for ICON, the image's file name hash for IMAGE.
     */
    public String getImagePath() {
        return imagePath;
    }

    public int getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public Type getType() {
        return type;
    }
}
