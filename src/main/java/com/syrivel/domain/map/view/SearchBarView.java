package com.syrivel.domain.map.view;

/**
 * The search bar of the browsing mode.
 */
public interface SearchBarView {

    void openSearch();

    /**
     * Opens the route selection without waiting for its result.
     */
    void openWayFindingView();

    /**
     * Opens the route selection for a result, filled with the current route or search.
     */
    void displayWayFindingView();

    void setText(String text);

    void setClearButtonVisible();

    void setClearButtonInvisible();
}
