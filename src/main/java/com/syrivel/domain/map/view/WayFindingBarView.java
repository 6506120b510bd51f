package com.syrivel.domain.map.view;

/**
 * The bar that shows the two ends of the route.
 */
public interface WayFindingBarView {

    void setWayFindingOrigin(String origin);

    void setWayFindingDestination(String destination);
}
