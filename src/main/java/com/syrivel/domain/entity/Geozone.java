package com.syrivel.domain.entity;

/**
 * An area of a floor plan (booth, room, service), named on the plan by its foreign id.
 */
public class Geozone {

    private final int id;
    private final String foreignID;
    private final String floorplanName;
    private final String name;

    public Geozone(int id, String foreignID, String floorplanName, String name) {
        this.id = id;
        this.foreignID = foreignID;
        this.floorplanName = floorplanName;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public String getName() {
        return name;
    }
}
