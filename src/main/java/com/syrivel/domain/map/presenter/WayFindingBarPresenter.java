/*
 * Labels the route bar with the two ends of a route and swaps between the route bar and the search
 * bar. onWayFindingSelected stores the ends, and the later created event reads them to set the
 * labels and show the route bar. The cleared and not-found events reset the stored ends, and only
 * the cleared event restores the search bar. Because of that order, a selected event must come
 * before the created event for the labels to change, and the getters report the ends only in
 * between.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingNotFound;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.listener.WayFindingNotFoundListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.WayFindingBarView;

/**
 * The route bar: shows the two ends of the route shown, and clears the route.
 */
public class WayFindingBarPresenter implements EventListener, WayFindingSelectedListener, WayFindingListener, WayFindingNotFoundListener {

    /**
     * Used only to look up the "my position" text for ends without a name.
     */
    private final Context context;
    private final EventFactory eventFactory;
    private final EventBus eventBus;
    private final WayFindingBarView wayFindingBarView;
    private final BarView barView;

    /**
     * Both ends stay null until a route is selected and become null again after a clear or a
     * not-found event.
     */
    private MapPosition start;
    private MapPosition destination;

    public WayFindingBarPresenter(Context context, EventFactory eventFactory, EventBus eventBus, WayFindingBarView wayFindingBarView, BarView barView) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.wayFindingBarView = wayFindingBarView;
        this.barView = barView;
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingNotFound.class, this);
    }

    /**
     * Only pushes the event; the reset of the ends and the bar swap happen in onWayFindingCleared,
     * which this presenter registers for.
     */
    public void onClearWayFinding() {
        eventBus.push(eventFactory.newWayFindingClearedEvent());
    }

    /**
     * @return the start of the route shown, or null
     */
    public MapPosition getStart() {
        return start;
    }

    /**
     * @return the destination of the route shown, or null
     */
    public MapPosition getDestination() {
        return destination;
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isSavedState) {
        // Only stores the ends; the view is not touched until the route has been created.
        this.start = start;
        this.destination = destination;
    }

    /**
     * A nameless end (such as the stored user position) is shown as "my position".
     */
    @Override
    public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        // If no selection came first, or the ends were reset by a not-found event, the labels keep
        // their earlier text, but the bars still switch.
        if (start != null && destination != null) {
            wayFindingBarView.setWayFindingOrigin(nameOf(start));
            wayFindingBarView.setWayFindingDestination(nameOf(destination));
        }
        barView.hideSearchBar();
        barView.displayWayFindingBar();
    }

    private String nameOf(MapPosition position) {
        // Example: a position named "Hall A" is shown as "Hall A", while a position with an empty
        // name is shown as the resource text. getPositionName must not return null here.
        String name = position.getPositionName();
        return name.isEmpty() ? context.getString(R.string.map_wayfinding_my_position_button) : name;
    }

    @Override
    public void onWayFindingCleared() {
        // The ends are reset first, so the getters report null as soon as the route bar is hidden.
        start = null;
        destination = null;
        barView.hideWayFindingBar();
        barView.displaySearchBar();
    }

    @Override
    public void onWayFindingNotFound() {
        // The ends are reset but the bars are left unchanged, so the next created event cannot
        // show stale labels.
        start = null;
        destination = null;
    }
}
