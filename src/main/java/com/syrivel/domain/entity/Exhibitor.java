package com.syrivel.domain.entity;

/**
 * An exhibitor of the show, with the number of its (first) booth.
 */
public class Exhibitor {

    private final int id;
    private final String name;
    private final String boothNumber;

    public Exhibitor(int id, String name, String boothNumber) {
        this.id = id;
        this.name = name;
        this.boothNumber = boothNumber;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoothNumber() {
        return boothNumber;
    }
}
