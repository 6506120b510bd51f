/*
 * Wires the map screen's search bar, way-finding bar and locate-me button to two presenters and an
 * event bus, and carries out the view changes the presenters' interfaces ask for. The constructor
 * plugs this component into the bus, then creates both presenters, giving each one this component,
 * and plugs them in too. buildView must be called afterwards to show the search bar and attach
 * click handlers, which forward taps to a presenter or push an event. The interface methods look
 * up their widgets by id on every call and toggle visibility or text, or start the search and
 * way-finding activities. The position events named in listenTo only switch the locate-me icon.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnUserPositionSelectionCanceled;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.presenter.SearchBarPresenter;
import com.syrivel.domain.map.presenter.WayFindingBarPresenter;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;
import com.syrivel.domain.map.view.WayFindingBarView;
import com.syrivel.infrastructure.android.activity.map.LocationSearchActivity;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class BrowsingModeMapComponent implements SearchBarView, WayFindingBarView, BarView, OnUserPositionSelectionCanceledListener, UserPositionChangedEventListener, UserLocationSelectedListener, UserPositionLostEventListener {

    /**
     * Request code used when the way-finding activity is started for a result; the search instead
     * uses the LOCATION_SEARCH_TYPE ordinal.
     */
    private static final int WAYFINDING_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Root view holding every bar widget. Its context is cast to Activity whenever an activity is
     * started for a result.
     */
    private View view;
    private EventBus eventBus;
    private ViewEventFactory viewFactory;
    private SearchBarPresenter searchBarPresenter;
    private WayFindingBarPresenter wayFindingBarPresenter;

    public BrowsingModeMapComponent(View view, EventBus eventBus, ViewEventFactory viewEventFactory) {
        this.view = view;
        this.eventBus = eventBus;
        this.viewFactory = viewEventFactory;
        // Plugged in before the presenters exist; listenTo names the four position events this
        // component handles.
        this.eventBus.plug(this);

        initPresenter();
    }

    private void initPresenter() {

        // this is passed twice, so the presenter reaches the bars through this component in two
        // roles.
        this.searchBarPresenter = new SearchBarPresenter(viewFactory, eventBus, this, this);
        // Unlike the search presenter, the way-finding presenter also takes a Context.
        this.wayFindingBarPresenter = new WayFindingBarPresenter(view.getContext(), viewFactory, eventBus, this, this);
        // Both presenters are plugged in after construction, so they also take part in bus
        // traffic.
        eventBus.plug(searchBarPresenter);
        eventBus.plug(wayFindingBarPresenter);
    }

    /**
     * Call only after construction, since the click handlers use the presenters created in
     * initPresenter.
     */
    public void buildView(){
        buildSearchBar();
        buildBrowsingMapButton();
    }

    private void buildSearchBar() {
        LinearLayout layout = (LinearLayout) this.view.findViewById(R.id.search_layout);
        // Shown here; hideSearchBar and displaySearchBar toggle it later.
        layout.setVisibility(View.VISIBLE);

        // Two routes lead into way finding: this button, and a tap on the way-finding bar below.
        // Both call onWayFindingClicked.
        ImageView wayFinding = (ImageView) view.findViewById(R.id.way_finding_button);
        wayFinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarPresenter.onWayFindingClicked();
            }
        });
        TextView search = (TextView) view.findViewById(R.id.search_bar);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarPresenter.onSearchClicked();
            }
        });

        Button btnClearText = (Button)view.findViewById(R.id.clear_text_button);
        btnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarPresenter.onClearTextClicked();
            }
        });

        // Clearing the route goes to the way-finding presenter, while every other tap in this bar
        // goes to the search presenter.
        ImageView btnClearWayFinding = (ImageView)view.findViewById(R.id.clear_way_finding);
        btnClearWayFinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wayFindingBarPresenter.onClearWayFinding();
            }
        });
        RelativeLayout wayFindingBar = (RelativeLayout)view.findViewById(R.id.wayfinding_map_bar_layout);
        wayFindingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarPresenter.onWayFindingClicked();
            }
        });
    }

    private void buildBrowsingMapButton() {
        // The toggle gets the bus and the factory and is plugged in, so it can both push and
        // receive events.
        LocalizationToggleButton locateMe = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        locateMe.setEventBus(eventBus);
        locateMe.setEventFactory(viewFactory);
        eventBus.plug(locateMe);
        addGoToSmartRouteModeAction();
    }

    private void addGoToSmartRouteModeAction() {
        ImageView smartRouteMode = (ImageView) view.findViewById(R.id.smart_route_button);
        // Made visible here. A tap pushes a route-mode change event instead of calling a
        // presenter.
        smartRouteMode.setVisibility(View.VISIBLE);
        smartRouteMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                eventBus.push(viewFactory.createOnChangedToRouteModeEvent());
            }
        });
    }

    @Override
    public void openWayFindingView() {
        // Started with no extras and with no result expected, unlike displayWayFindingView.
        Intent myIntent = new Intent(view.getContext(), WayFindingActivity.class);
        view.getContext().startActivity(myIntent);
    }

    /**
     * Replaces only this field. The presenters and the toggle keep the bus given at construction,
     * and nothing is unplugged or plugged again here.
     */
    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }


    @Override
    public void openSearch() {
        // The result returns to the hosting Activity's onActivityResult, with the
        // LOCATION_SEARCH_TYPE ordinal as request code.
        Intent searchLocationIntent = new Intent(view.getContext(), LocationSearchActivity.class);
        ((Activity) view.getContext()).startActivityForResult(searchLocationIntent, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());
    }

    @Override
    public void setText(String text) {
        TextView tvSearchBar = (TextView) this.view.findViewById(R.id.search_bar);
        tvSearchBar.setText(text);
    }

    @Override
    public void setClearButtonVisible() {
        // VISIBLE and INVISIBLE keep the button's space in the layout, whereas the bar methods
        // below use GONE, which collapses it.
        Button btnClearText = (Button) this.view.findViewById(R.id.clear_text_button);
        btnClearText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setClearButtonInvisible() {
        Button btnClearText = (Button) this.view.findViewById(R.id.clear_text_button);
        btnClearText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideSearchBar() {
        LinearLayout layout = (LinearLayout) this.view.findViewById(R.id.search_layout);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchBar() {
        LinearLayout layout = (LinearLayout) this.view.findViewById(R.id.search_layout);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWayFindingBar() {
        RelativeLayout layout = (RelativeLayout) this.view.findViewById(R.id.wayfinding_map_bar_layout);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void displayWayFindingBar() {
        RelativeLayout layout = (RelativeLayout) this.view.findViewById(R.id.wayfinding_map_bar_layout);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWayFindingOrigin(String origin) {
        TextView tvOrigin = (TextView) this.view.findViewById(R.id.origin_location);
        tvOrigin.setText(origin);
    }

    @Override
    public void setWayFindingDestination(String destination) {
        TextView tvDestination = (TextView) this.view.findViewById(R.id.destination_location);
        tvDestination.setText(destination);
    }

    /**
     * Extras are chosen in order. If the presenter knows both ends, all four keys are set.
     * Otherwise, if a location search was saved, the destination keys are set plus an origin from
     * the stored position type. Otherwise no extras are added.
     */
    @Override
    public void displayWayFindingView() {
        Intent wayFindingIntent = new Intent(view.getContext(), WayFindingActivity.class);
        Bundle bundle = null;
        if((wayFindingBarPresenter.getStart() != null) && (wayFindingBarPresenter.getDestination() != null)) {
            bundle = new Bundle();
            bundle.putString("ORIGIN_NAME", wayFindingBarPresenter.getStart().getPositionName());
            bundle.putString("ORIGIN_FOREIGN_ID", wayFindingBarPresenter.getStart().getForeignID());
            bundle.putString("DESTINATION_NAME", wayFindingBarPresenter.getDestination().getPositionName());
            bundle.putString("DESTINATION_FOREIGN_ID", wayFindingBarPresenter.getDestination().getForeignID());
        } else if (SaveFindingComponent.getType(view.getContext()) == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
            MapPosition destination = SaveFindingComponent.loadStartLocation(view.getContext(), ResultCodeType.LOCATION_SEARCH_TYPE);
            bundle = new Bundle();
            bundle.putString("DESTINATION_NAME", destination.getPositionName());
            bundle.putString("DESTINATION_FOREIGN_ID", destination.getForeignID());
            
            GeolocationConstants.PositionType typeOriginPosition = MapPositionPersistentStorage.getType(view.getContext());
            // I_AM_HERE copies the stored position's name and id. Any other type except NONE sets
            // only a label string as the origin name, with no id. NONE adds no origin.
            if(typeOriginPosition == GeolocationConstants.PositionType.I_AM_HERE) {
                GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(view.getContext());
                bundle.putString("ORIGIN_NAME", geolocationPosition.getPositionName());
                bundle.putString("ORIGIN_FOREIGN_ID", geolocationPosition.getForeignID());
            } else if(typeOriginPosition != GeolocationConstants.PositionType.NONE) {
                bundle.putString("ORIGIN_NAME", view.getContext().getString(R.string.map_wayfinding_my_position_button));
            }
            
        }

        // With no bundle, the activity starts without extras.
        if(bundle != null) {
            wayFindingIntent.putExtras(bundle);
        }

        ((Activity) view.getContext()).startActivityForResult(wayFindingIntent, WAYFINDING_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnUserPositionSelectionCanceled.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        LocalizationToggleButton arView = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        arView.setActiveGeolocationIcon();
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        LocalizationToggleButton arView = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        arView.setNotActiveGeolocationIcon();
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState) {
        LocalizationToggleButton arView = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        arView.setNotActiveGeolocationIcon();
    }

    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState) {
        LocalizationToggleButton arView = (LocalizationToggleButton) view.findViewById(R.id.mapToggleButtonMenu);
        arView.setNotActiveGeolocationIcon();
    }
}
