/*
 * Runs the map's route mode: it builds an ordered route of visitable booths starting from the
 * user's position, moves through it on next and previous requests, and keeps it across state save
 * and restore. With no saved route, the load path shows an instruction dialog once. That dialog
 * requests a location over the event bus and shows a progress dialog. The location callback then
 * pulls the booths, validates them, builds the route and moves to its first location. The model,
 * the locationFound and userLocationInVisitableBooth flags and the retained booth list are shared
 * between these callbacks. The view must be set before any save, load or floorplan switch.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.SerializableMapPosition;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnRequestNext;
import com.syrivel.domain.map.event.OnRequestPrevious;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionSelectionCanceled;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.listener.NavigationRequestListener;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.model.RouteModeUIModel;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.RouteVisitableLocationRenderer;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.navigation.builder.RouteBuilder;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.resolver.CachedWayFindingPathResolver;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.view.map.component.MapMarkerComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlMapViewRouteModePresenter implements MapViewPresenter, SaveRestoreStateListener, NavigationRequestListener,
        UserLocationSelectedListener, OnUserPositionSelectionCanceledListener, UserPositionChangedEventListener, RouteView {

    /**
     * Its presence in the load bundle decides whether onLoad restores a route or starts the
     * location flow.
     */
    public static final String CURRENT_ROUTE_SAVED_KEY = "current.saved.route";

    /**
     * Used in two places: the serializable user position in the state bundle, and the current user
     * booth in the retained-object bundle.
     */
    private static final String USER_POSITION_SAVED_KEY = "current.user.position.booth";

    /**
     * Key in the retained-object bundle for the way-finding resolver, so the same instance
     * outlives recreation.
     */
    private static final String WAY_FINDING_CACHED_QUERY_SAVED_KEY = "way.finding.query.cached";

    /**
     * Key in the retained-object bundle for the route's booth list, read back into
     * cachedRouteRoute.
     */
    private static final String BOOTH_LIST_SAVED_KEY = "current.saved.booth.list";

    /*************************************
     *        Dependencies               *
     ************************************/
    private final MapUIService mapService;
    private final EventFactory eventFactory;
    private final EventBus eventBus;
    private RouteShapeFactory shapeFactory;
    private MapNotificationBuilder notificationBuilder;
    private RouteBuilder routeBuilder;
    private MapDialogBuilder dialogBuilder;
    private PositionResolver positionResolver;
    private MapViewContextMenuFactory contextMenuFactory;

    /*************************************
     *        Internal State             *
     ************************************/
    private RouteModeUIModel model = new RouteModeUIModel();
    /**
     * Begins as the factory's null shape, so onUserPositionChanged can call clear() before any
     * real shape exists.
     */
    private Shape userLocationShape;
    private MapView mapView;
    private CachedWayFindingPathResolver wayFindingQueryProvider;
    /**
     * Booth list retained across recreation; onLoad reuses it when it is not empty, and building a
     * route empties it so it is not reused again.
     */
    private List<VisitableBooth> cachedRouteRoute = new ArrayList<VisitableBooth>();
    private ProgressDialog progressDialog;
    /**
     * Set true only when a location with a floor to load arrives; the progress dialog's dismiss
     * handler reads it to decide whether to fall back to browse mode.
     */
    private boolean locationFound = false;
    /**
     * True when the user's current booth is one of the route booths; passed to the route builder
     * and used to leave that booth out of the reported route size.
     */
    private boolean userLocationInVisitableBooth = false;
    private VisitableLocationRenderer visitableLocationRenderer;
    private MapMarkerComponent markerComponent;
    
    /**
     * The marker factory is used only to build the marker component; the other dependencies are
     * kept in fields.
     */
    public GlMapViewRouteModePresenter(MapUIService mapService, EventFactory viewEventFactory, EventBus eventBus, RouteShapeFactory routeShapeFactory, MapNotificationBuilder notificationBuilder, RouteBuilder routeBuilder, MapDialogBuilder dialogBuilder, PositionResolver positionResolver, MapViewContextMenuFactory contextMenuFactory, MarkerShapeFactory makerFactory) {
        this.mapService = mapService;
        this.eventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.shapeFactory = routeShapeFactory;
        this.notificationBuilder = notificationBuilder;
        this.routeBuilder = routeBuilder;
        this.dialogBuilder = dialogBuilder;
        this.positionResolver = positionResolver;
        this.contextMenuFactory = contextMenuFactory;
        this.userLocationShape = shapeFactory.newNullShape();
        // Replaced by the retained instance in onExpensiveObjectRestored, so this fresh resolver
        // is only used when nothing was retained.
        this.wayFindingQueryProvider = new CachedWayFindingPathResolver(new PathQueryFactory(mapService.getFloorplanProvider(), positionResolver));
        visitableLocationRenderer = new RouteVisitableLocationRenderer(shapeFactory);
        this.markerComponent = new MapMarkerComponent(makerFactory);
    }

    /**
     * Records the floorplan in the model; switchFloorplan and onUserPositionChanged compare
     * against this value.
     */
    @Override
    public void onFloorplanLoaded(String floorplanID) {
        eventBus.push(eventFactory.createFloorplanChangedEvent(floorplanID));
        markerComponent.loadMarkersShapes(floorplanID);
        this.model.setCurrentFloorplan(floorplanID);
    }

    @Override
    public void setView(MapView view) {
        mapView = view;
    }

    @Override
    public void onGeozoneClicked(String boothForeignID, Context context) {
        RouteModeContextMenuPresenter contextMenuPresenter = new RouteModeContextMenuPresenter(mapService, dialogBuilder,
                model, visitableLocationRenderer, contextMenuFactory);
        contextMenuPresenter.createBoothContextMenu(boothForeignID);
    }

    /**
     * Always reports false in route mode.
     */
    @Override
    public boolean onShapeClicked(float clickedPointX, float clickedPointY, Context context) {
        return false;
    }

    /**
     * Route and user position are written only when a route exists, so a later onLoad from this
     * bundle starts the location flow instead of restoring.
     */
    @Override
    public void onSave(IBundle output) {
        mapView.save(output);
        Route currentRoute = model.getCurrentRoute();
        if (currentRoute != null) {
            output.putSerializable(CURRENT_ROUTE_SAVED_KEY, currentRoute);
            // Wrapped in a serializable form; onLoad reads it back through the matching serializer
            // factory and readPosition().
            output.putSerializable(USER_POSITION_SAVED_KEY, SerializableMapPosition.newSerializableMapPosition(model.getCurrentUserPositions()));
        }
    }

    @Override
    public void onLoad(Context context, IBundle input) {
        // No saved route means a fresh start: the instruction dialog, or a direct location request
        // if it was already shown.
        if (!input.containKey(CURRENT_ROUTE_SAVED_KEY)) {
            createRouteWithWarningIfNeeded();
        } else {
            List<VisitableBooth> boothsIntoRoute = cachedRouteRoute;
            // Empty when nothing was retained or after a route was already built, since that
            // replaces the list with an empty one; the provider is then queried again.
            if (boothsIntoRoute.isEmpty()) {
                MapDataProviderFactory providerFactory = mapService.getProviderFactory();
                VisitableBoothDataProvider routeBoothProvider = providerFactory.createVisitableBoothProvider();
                boothsIntoRoute = routeBoothProvider.pullAllBooths();
            }
            if(input.containKey(USER_POSITION_SAVED_KEY)){
                model.setCurrentUserPositions(input.getSerializable(USER_POSITION_SAVED_KEY, SerializableMapPosition.newSerializerFactory()).readPosition());
                // Recomputed before the route is rebuilt because createRouteFromSavedData uses the
                // flag to compute the reported booth count.
                userLocationInVisitableBooth = isUserLocationInVisitableBooth(boothsIntoRoute, positionResolver.boothForeignIDFromLocation(model.getCurrentUserPositions()));
            }
            // The route builder is still called here, since its result is an argument, but the
            // route saved under CURRENT_ROUTE_SAVED_KEY is the one read back.
            createRouteFromSavedData(input, boothsIntoRoute);
            Route route = model.getCurrentRoute();
            LocationCursor routeCursor = route.getRouteCursor();
            // Resumes at the cursor's current location rather than calling moveFirst, so a
            // restored route stays at the booth the user had reached.
            moveToLocation(routeCursor.getCurrentLocation());
            mapView.load(input);
        }
    }

    @Override
    public void onExpensiveObjectRestored(IObjectBundle objectBundle) {
        mapView.loadExpensiveObject(objectBundle);
        // Both values come from onExpensiveObjectSaved; the booth list is stored there only when a
        // route existed, so it may be absent here.
        this.wayFindingQueryProvider = (CachedWayFindingPathResolver) objectBundle.get(WAY_FINDING_CACHED_QUERY_SAVED_KEY);
        this.cachedRouteRoute = (List<VisitableBooth>) objectBundle.get(BOOTH_LIST_SAVED_KEY);
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle objectBundle) {
        mapView.saveExpensiveObject(objectBundle);
        objectBundle.put(WAY_FINDING_CACHED_QUERY_SAVED_KEY, this.wayFindingQueryProvider);
        Route currentRoute = model.getCurrentRoute();
        if(currentRoute != null) {
            objectBundle.put(BOOTH_LIST_SAVED_KEY, currentRoute.getBooths());
            objectBundle.put(USER_POSITION_SAVED_KEY, currentRoute.getCurrentUserBooth());
        }
    }

    /**
     * Called only after a location is selected, so the model already holds the user position that
     * validation and route building read.
     */
    private void createNewRoute() {
        MapDataProviderFactory providerFactory = mapService.getProviderFactory();
        VisitableBoothDataProvider boothProvider = providerFactory.createVisitableBoothProvider();
        List<VisitableBooth> visitableBooths = boothProvider.pullAllBooths();
        if (validateBoothList(visitableBooths)) {
            // An empty bundle holds no saved route, so the route used is the one built from the
            // freshly pulled booths.
            createRouteFromSavedData(new NullBundle(), visitableBooths);
            Route currentRoute = model.getCurrentRoute();
            LocationCursor routeCursor = currentRoute.getRouteCursor();
            // moveFirst returning false leaves the view unchanged.
            if (routeCursor.moveFirst()) {
                VisitableLocation currentLocation = routeCursor.getCurrentLocation();
                moveToLocation(currentLocation);
            }
        }
    }

    /**
     * Returns true only for a non-empty list that is more than just the user's own booth, e.g. [A]
     * with the user in A shows the no-unvisited alert and returns false, while [A, B] with the
     * user in A sets the flag and returns true; both alerts switch to browse mode once dismissed.
     */
    private boolean validateBoothList(List<VisitableBooth> visitableBooths) {
        boolean result = false;
        if (visitableBooths.isEmpty()) {
            VisualNotification noBoothFoundForRouteDialog = notificationBuilder.createNoBoothFoundForRouteAlert(new NotificationHandler() {
                @Override
                public void onNotificationDone() {
                    switchToBrowseMode();
                }
            });
            noBoothFoundForRouteDialog.show();
        }else {
            VisitableBooth firstBooth = visitableBooths.get(0);
            String currentUserLocationBoothForeignID = positionResolver.boothForeignIDFromLocation(model.getCurrentUserPositions());
            if (visitableBooths.size() == 1 && firstBooth.getForeignID().equals(currentUserLocationBoothForeignID)) {
                VisualNotification noBoothFoundForRouteDialog = notificationBuilder.createNoUnvisitedBoothFoundForRouteAlert(new NotificationHandler() {
                    @Override
                    public void onNotificationDone() {
                        switchToBrowseMode();
                    }
                });
                noBoothFoundForRouteDialog.show();
            } else {
                userLocationInVisitableBooth = isUserLocationInVisitableBooth(visitableBooths, currentUserLocationBoothForeignID);
                result = true;
            }
        }
        return result;
    }

    /**
     * Linear search by foreign ID that stops at the first match; a null user location matches
     * nothing, because equals(null) is false.
     */
    private static boolean isUserLocationInVisitableBooth(List<VisitableBooth> visitableBooths, String userLocation) {
        boolean found;
        for (VisitableBooth visitableBooth: visitableBooths) {
            if(visitableBooth.getForeignID().equals(userLocation)){
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    /**
     * Reads the route from the bundle, using the freshly built route as the fallback, stores it in
     * the model and publishes the route size.
     */
    private void createRouteFromSavedData(IBundle bundle, List<VisitableBooth> visitableBooths) {
        RouteBuilder routeBuilder = this.routeBuilder;
        Route route = bundle.getSerializable(CURRENT_ROUTE_SAVED_KEY, Route.newSerializerFactory(routeBuilder.buildRoute(visitableBooths, this.model.getCurrentUserPositions(), userLocationInVisitableBooth)));
        this.model.setCurrentRoute(route);
        // The immutable empty list marks the retained booths as consumed, so the next onLoad pulls
        // from the provider.
        this.cachedRouteRoute = Collections.EMPTY_LIST;
        // Example: five booths with the user standing in one of them reports 4; with the user
        // elsewhere it reports 5.
        int boothCount = userLocationInVisitableBooth ? route.getBooths().size() - 1 : route.getBooths().size();
        eventBus.push(eventFactory.createOnRouteSizeChangedEvent(boothCount));
    }

    private void switchToBrowseMode() {
        this.eventBus.push(this.eventFactory.createOnChangedToBrowsingModeEvent());
    }

    /**
     * OK requests a location and shows a progress dialog, while Cancel returns to browse mode; the
     * flag is set right after show(), so later loads skip this dialog.
     */
    private void createRouteWithWarning() {
        Dialog smartRouteInstructionDialog = dialogBuilder.createSmartRouteInstructionAlert(new OkCancelDialogHandler() {
            @Override
            public void onOk() {
                requestLocation();
                createProgressDialog();
            }

            @Override
            public void onCancel() {
                switchToBrowseMode();
            }
        });
        smartRouteInstructionDialog.show();
        model.setWarningWasShown(true);
    }

    private void requestLocation() {
        eventBus.push(eventFactory.createLocationRequestedEvent());
    }
    /**
     * The dismiss handler switches to browse mode unless a location was found;
     * onUserLocationSelected sets locationFound before dismissing for that reason.
     */
    private void createProgressDialog() {
        progressDialog = dialogBuilder.createRetrieveLocationProgressDialog(new DismissDialogHandler() {
            @Override
            public void onDismiss() {
                if (!locationFound) {
                    switchToBrowseMode();
                }
            }
        });
        progressDialog.show();
    }
    /**
     * Once the instruction was shown, later loads with no saved route ask for a location directly,
     * with no progress dialog.
     */
    private void createRouteWithWarningIfNeeded() {
        if (model.isWarningWasShown()) {
            requestLocation();
        } else {
            createRouteWithWarning();
        }
    }

    /**
     * Registers this presenter for nine event types, covering save/load, retained objects,
     * next/previous navigation and user position events.
     */
    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnLoadStateEvent.class, this);
        eventBus.register(OnRequestNext.class, this);
        eventBus.register(OnRequestPrevious.class, this);
        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserPositionSelectionCanceled.class, this);
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition geolocationPosition, boolean shouldLoadFloor, boolean isSavedState) {
        // Selections that do not ask to load a floor are ignored, leaving locationFound and the
        // progress dialog unchanged.
        if (shouldLoadFloor) {
            // Set before the dialog is dismissed so its dismiss handler does not switch to browse
            // mode.
            locationFound = true;
            model.setCurrentUserPositions(MapPosition.newPosition(geolocationPosition));
            createNewRoute();
            dismissProgressDialog();
        }
    }

    private void dismissProgressDialog() {
        // The progress dialog only exists when the location was requested from the warning dialog
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        if (progressDialog != null) {
            // Cleared before dismissing so the dismiss handler treats the dialog as closed without
            // a location.
            locationFound = false;
            progressDialog.dismiss();
        }
        switchToBrowseMode();
    }

    @Override
    public void onRequestNext() {
        Route currentRoute = this.model.getCurrentRoute();
        LocationCursor routeCursor = currentRoute.getRouteCursor();
        // moveNext returning false, as at the route's end, leaves the view on the current
        // location.
        if (routeCursor.moveNext()) {
            VisitableLocation currentLocation = routeCursor.getCurrentLocation();
            moveToLocation(currentLocation);
        }
    }

    @Override
    public void onRequestPrevious() {
        Route currentRoute = this.model.getCurrentRoute();
        LocationCursor routeCursor = currentRoute.getRouteCursor();
        // movePrevious returning false, as at the start, leaves the view unchanged.
        if (routeCursor.movePrevious()) {
            VisitableLocation currentLocation = routeCursor.getCurrentLocation();
            moveToLocation(currentLocation);
        }
    }

    /**
     * visit receives this presenter as the RouteView, so the location calls back into
     * switchFloorplan, setNextBoothLabel and the focus methods; drawing and marker redraw follow
     * so shapes reflect the new location.
     */
    private void moveToLocation(VisitableLocation location) {
        location.visit(this, model.getCurrentRoute());
        location.draw(visitableLocationRenderer, model.getCurrentRoute());
        markerComponent.drawMarkersShapes();
    }

    @Override
    public void switchFloorplan(String floorplanName) {
        // Only a different floorplan is loaded; the model value is updated when onFloorplanLoaded
        // reports the load.
        if (!floorplanName.equals(model.getCurrentFloorplan()))
            mapView.loadFloorplan(floorplanName);
    }

    @Override
    public void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int currentBoothIndex) {
        // Published as an event so other listeners on the bus can show the current and next booth.
        eventBus.push(eventFactory.createCurrentNextBoothChangedEvent(currentBooth, nextBooth, currentBoothIndex));
    }

    @Override
    public void focusOnRect(Rect bounds, float boothWayFindingScreenProportion) {
        mapView.focusOnRect(bounds, boothWayFindingScreenProportion);
    }

    @Override
    public void focusOnBooth(String foreignID, boolean scaleOnBooth) {
        mapView.focusOnBooth(foreignID);
    }

    /**
     * The previous shape is always cleared, and a new one is drawn only when the position is on
     * the floorplan shown now; otherwise no user marker is visible.
     */
    @Override
    public void onUserPositionChanged(GeolocationPosition coord) {
        userLocationShape.clear();
        if (coord.getFloorplan().equals(model.getCurrentFloorplan())) {
            userLocationShape = shapeFactory.createUserLocationShape(coord);
            userLocationShape.draw();
        }
    }

}
