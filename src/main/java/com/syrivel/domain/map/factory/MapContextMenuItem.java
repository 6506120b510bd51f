package com.syrivel.domain.map.factory;

/**
 * An entry of a booth's context menu: what it offers and what picking it does.
 */
public class MapContextMenuItem {

    public enum Type {
        SHOW_BOOTH_EXHIBITORS,
        ROUTE_FROM_HERE,
        ROUTE_TO_HERE,
        MARK_AS_VISITED,
        MARK_AS_NOT_VISITED
    }

    private final Type type;
    private final Runnable action;

    public MapContextMenuItem(Type type, Runnable action) {
        this.type = type;
        this.action = action;
    }

    public Type getType() {
        return type;
    }

    public void select() {
        action.run();
    }
}
