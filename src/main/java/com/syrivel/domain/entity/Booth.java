package com.syrivel.domain.entity;

import java.io.Serializable;

/**
 * A booth on a floor plan. The foreign id names its shape on the floor plan.
 */
public class Booth implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String number;
    private final String foreignID;
    private final String floorplanName;

    public Booth(int id, String number, String foreignID, String floorplanName) {
        this.id = id;
        this.number = number;
        this.foreignID = foreignID;
        this.floorplanName = floorplanName;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
