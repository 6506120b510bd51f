package com.syrivel.domain.map.view;

/**
 * Switches between the search bar and the route bar.
 */
public interface BarView {

    void hideSearchBar();

    void displaySearchBar();

    void hideWayFindingBar();

    void displayWayFindingBar();
}
