/*
 * Wires the route-mode menu and the locate-me button found in a parent view to a shared event bus.
 * The constructor stores its collaborators and plugs itself into the bus.
 * initRouteModeMenuComponent then builds a menu presenter, plugs it in and gives the toggle button
 * its bus and event factory. Position changes switch the button to the active icon, and a selected
 * location switches it back to the inactive one.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.view.RouteModeMenuView;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class RouteModeMapComponent implements UserLocationSelectedListener, UserPositionChangedEventListener {

    private EventBus eventBus;
    private ViewEventFactory viewFactory;
    private MapUIService mapService;
    private View view;

    public RouteModeMapComponent(View parentView, EventBus eventBus, ViewEventFactory viewFactory, MapUIService mapService) {
        this.view = parentView;
        this.eventBus = eventBus;
        this.viewFactory = viewFactory;
        this.mapService = mapService;
        this.eventBus.plug(this);
    }


    /**
     * Needs the parent view to contain a RouteModeMenuView with id mapMenuView and a
     * LocalizationToggleButton with id mapToggleButtonMenu. Otherwise the casts or later calls
     * fail.
     */
    public void initRouteModeMenuComponent() {
        RouteModeMenuView mapMenuView = (RouteModeMenuView) view.findViewById(R.id.mapMenuView);
        RouteModeMenuPresenter menuPresenter = new RouteModeMenuPresenter(mapMenuView, viewFactory, eventBus, mapService);

        // The presenter is plugged into the bus before the view gets it, and the button is wired
        // last.
        eventBus.plug(menuPresenter);
        mapMenuView.setPresenter(menuPresenter);



        initLocationToggleButton();
    }

    private void initLocationToggleButton() {
        LocalizationToggleButton locateMeToggleButton = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        locateMeToggleButton.setEventBus(eventBus);
        locateMeToggleButton.setEventFactory(viewFactory);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        // The button is looked up again on each event instead of being kept in a field, so it must
        // still be in the parent view when events arrive.
        LocalizationToggleButton locateMeToggleButton = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        locateMeToggleButton.setActiveGeolocationIcon();
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition point, boolean isTourMode, boolean firstNavigate) {
        LocalizationToggleButton locateMeToggleButton = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        locateMeToggleButton.setNotActiveGeolocationIcon();
    }
}
