/*
 * Keeps the search bar's text and clear button in line with the selected search location, and
 * hides or restores the search bar as a route is created or cleared. Bus events reach the
 * on-methods once listenTo has registered them. Clicks either act on the view directly (opening
 * search or route selection) or push a booth-selection-cleared event onto the bus, which the
 * presenter also listens for. The bar's visibility and its text are held by two separate views.
 */
package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;

/**
 * The search bar of the browsing mode: shows the searched location's name, clears it, and gives
 * way to the route bar while a route is shown.
 */
public class SearchBarPresenter implements EventListener, SearchLocationSelectedListener, WayFindingListener {

    private final EventFactory eventFactory;
    private final EventBus eventBus;
    /**
     * searchBarView owns the text, the clear button and the screens it opens; barView only decides
     * which bar is visible.
     */
    private final SearchBarView searchBarView;
    private final BarView barView;

    public SearchBarPresenter(EventFactory eventFactory, EventBus eventBus, SearchBarView searchBarView, BarView barView) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.searchBarView = searchBarView;
        this.barView = barView;
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        // Without these registrations none of the on-methods below is ever called.
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnWayFindingClearedEvent.class, this);
    }

    /**
     * The route selection opens for a result, so the picked route comes back to the map.
     */
    public void onWayFindingClicked() {
        searchBarView.displayWayFindingView();
    }

    public void onSearchClicked() {
        searchBarView.openSearch();
    }

    /**
     * The view is not cleared here; a cleared event goes onto the bus, so this presenter and every
     * other listener of that event update together.
     */
    public void onClearTextClicked() {
        eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
        // A position equal to the MapPosition.NULL sentinel leaves the text and the button as they
        // are, so a selection without a real position does not overwrite the bar.
        if (MapPosition.NULL.notEquals(position)) {
            searchBarView.setText(position.getPositionName());
            searchBarView.setClearButtonVisible();
        }
    }

    @Override
    public void onSearchLocationCleared() {
        // The text and the button are reset together, so the button never shows beside an empty
        // field.
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();
    }

    @Override
    public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        // The field is emptied before the bar is hidden, so it comes back empty when the route is
        // cleared.
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();
        barView.hideSearchBar();
    }

    @Override
    public void onWayFindingCleared() {
        // Only makes the bar visible again; the text was already emptied in onWayFindingCreated.
        barView.displaySearchBar();
    }
}
