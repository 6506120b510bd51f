/*
 * A session value: all six fields are final, set once by the constructor, and each getter returns
 * its field as it is. Start and end are mutable Date objects handed out without copying, so a
 * caller who changes one also changes this session's date.
 */
package com.syrivel.domain.entity;

import java.util.Date;

/**
 * A conference session of the show.
 */
public class Session {

    private final int id;
    private final String name;
    private final String description;
    private final String location;
    private final Date start;
    private final Date end;

    public Session(int id, String name, String description, String location, Date start, Date end) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.location = location;
        this.start = start;
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }
}
