/*
 * Mutable holder of the route mode's state, shared by reference: RouteModeContextMenuPresenter
 * reads the current route from it both when building a menu and when a menu item is picked. It
 * neither validates nor copies the values it is given.
 */
package com.syrivel.domain.map.model;

import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * State of the route mode: the route, the user's position, the floorplan shown and whether the
 * instruction dialog was shown.
 */
public class RouteModeUIModel {

    /**
     * Null until a route is set; readers such as RouteModeContextMenuPresenter check for null
     * before use.
     */
    private Route currentRoute;
    /**
     * Starts as the null position object rather than Java null, so it can be used before the first
     * position arrives.
     */
    private MapPosition currentUserPositions = MapPosition.newNullPosition();
    /**
     * Starts empty rather than null, so string calls on it work before any floorplan is set.
     */
    private String currentFloorplan = Constants.EMPTY_STRING;
    /**
     * False until set, so a new model counts the dialog as not yet shown.
     */
    private boolean warningWasShown;

    public Route getCurrentRoute() {
        return currentRoute;
    }

    public void setCurrentRoute(Route currentRoute) {
        this.currentRoute = currentRoute;
    }

    public MapPosition getCurrentUserPositions() {
        return currentUserPositions;
    }

    public void setCurrentUserPositions(MapPosition currentUserPositions) {
        this.currentUserPositions = currentUserPositions;
    }

    public String getCurrentFloorplan() {
        return currentFloorplan;
    }

    public void setCurrentFloorplan(String currentFloorplan) {
        this.currentFloorplan = currentFloorplan;
    }

    public boolean isWarningWasShown() {
        return warningWasShown;
    }

    public void setWarningWasShown(boolean warningWasShown) {
        this.warningWasShown = warningWasShown;
    }
}
