package com.syrivel.domain.entity;

/**
 * A booth of the user's favourite exhibitors, which the user may have visited.
 */
public class VisitableBooth extends Booth {

    private static final long serialVersionUID = 1L;

    private final boolean visited;

    public VisitableBooth(int id, String number, String foreignID, String floorplanName, boolean visited) {
        super(id, number, foreignID, floorplanName);
        this.visited = visited;
    }

    public boolean isVisited() {
        return visited;
    }
}
