package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnCurrentNextBoothChangedEvent;
import com.syrivel.domain.map.event.OnRouteSizeChangedEvent;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.view.RouteModeMenuView;

/**
 * The menu of the smart route: shows the booth count and the current and next booth, and asks
 * for the previous or next stop, or to leave the route mode.
 */
public class RouteModeMenuPresenter implements EventListener, RouteSizeChangedListener, CurrentNextBoothChangedListener {

    private final RouteModeMenuView view;
    private final EventFactory eventFactory;
    private final EventBus eventBus;

    /**
     * The map service is not needed by the menu.
     */
    public RouteModeMenuPresenter(RouteModeMenuView view, EventFactory eventFactory, EventBus eventBus, MapUIService mapService) {
        this.view = view;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnRouteSizeChangedEvent.class, this);
        eventBus.register(OnCurrentNextBoothChangedEvent.class, this);
    }

    public void onNextClicked() {
        eventBus.push(eventFactory.createOnRequestNextEvent());
    }

    public void onPreviousClicked() {
        eventBus.push(eventFactory.createOnRequestPreviousEvent());
    }

    public void onCloseClicked() {
        eventBus.push(eventFactory.createOnChangedToBrowsingModeEvent());
    }

    @Override
    public void onRouteSizeChanged(int routeSize) {
        view.setRouteSize(routeSize);
    }

    @Override
    public void onCurrentNextBoothChanged(Booth current, Booth next, int currentIndex) {
        view.setCurrentBooth(current, next, currentIndex);
    }
}
