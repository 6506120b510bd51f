/*
 * Drives the map's browsing mode, reacting to bus events by keeping the current floorplan, user
 * position, way-finding route, search location and shared location, then redrawing them on the
 * MapView through the shape factory. Most callbacks change fields and then call drawAllShapes,
 * which refreshes the shared-location icon, the route, the animated user position and the markers.
 * The mapView field is only set by setView, so that call must come before any event that loads,
 * centers or saves the map. onLoad and onResume read saved search, route and user-position data
 * and push them back onto the bus as events flagged as saved state. Taps on the map either jump to
 * the floor a route warps to or broadcast a smart action for the shared location's profile.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionChangedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingRestoredEvent;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionChangedEventListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationAnimator;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationShapeAnimation;
import com.syrivel.infrastructure.android.view.map.component.MapMarkerComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * Each listener callback is delivered through the EventBus, and only after listenTo has registered
 * this instance for the matching event class.
 */
public class GLMapViewBrowsingModePresenter implements MapViewPresenter, SaveRestoreStateListener, SearchLocationSelectedListener, UserPositionChangedEventListener, UserLocationSelectedListener, WayFindingListener, OnPauseResumeListener, OnUserPositionSelectionCanceledListener, UserPositionLostEventListener {

    /**
     * onSave writes the current floorplan id under this key, and onLoad checks it before the
     * service's default floorplan key.
     */
    public final static String CURRENT_FLOORPLAN_KEY = "current.floorplan";
    /**
     * Prefixed to the shared location's profile URL to build the smart action URI that is
     * broadcast when the shared-location icon is tapped.
     */
    public final static String OPEN_URLWITH_AUTHENTICATION_SMARTACTION = "openURLWithAuthentication/";

    /**
     * Passed to focusOnRect when a new route is shown, together with the bounds of the route's
     * first path.
     */
    public final static float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5f;

    private final Context context;
    private MapUIService services;
    private EventFactory eventFactory;
    private EventBus eventBus;
    private MapView mapView;
    private BrowsingModeShapeFactory browsingModeShapeFactory;
    private MapNotificationBuilder notificationBuilder;

    /**
     * Stays empty until onFloorplanLoaded runs; it is the floor name compared against positions,
     * routes and saved results.
     */
    private String currentFloorplan = "";
    /**
     * Null while no route exists; the route drawing and the warp click handler both check for null
     * before using it.
     */
    private PathCollection currentWayFinding;
    private MapPosition currentUserPosition;
    private SharedLocation sharedLocation;

    /**
     * Starts as a null shape from the factory, so replaceWith and clear can be called before any
     * real route or search shape exists.
     */
    private Shape currentWayFindingShape;
    private Shape searchLocationShape;
    /**
     * Set by onUserPositionLost and cleared by the selected and changed callbacks; passed to the
     * animator on every playAnimationTo call.
     */
    private boolean isCurrentPositionLastKnownLocation = false;
    /**
     * True from onSearchLocationSelected until onWayFindingCreated or onSearchLocationCleared;
     * while true, clearSharedLocation keeps the shared location.
     */
    private boolean isSearchLocationSelected;
    /**
     * False makes drawSharedLocationIconShape rebuild the icon; it is reset on each floorplan
     * load, new route and new search.
     */
    private boolean sharedLocationInitialized;
    private GeolocationPosition currentUserGeolocationPosition;
    private UserLocationAnimator locationAnimator;
    private UserLocationShapeAnimation userLocationShapeAnimation;
    private DynamicShape sharedLocationIconShape;

    private MapMarkerComponent markerComponent;

    public GLMapViewBrowsingModePresenter(Context context, MapUIService services, EventFactory eventFactory, EventBus eventBus, BrowsingModeShapeFactory browsingModeShapeFactory, MapNotificationBuilder notificationBuilder, MarkerShapeFactory markerShapeFactory) {

        this.context = context;
        this.services = services;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.browsingModeShapeFactory = browsingModeShapeFactory;
        this.notificationBuilder = notificationBuilder;
        this.currentWayFindingShape = browsingModeShapeFactory.newNullShape();
        this.searchLocationShape = browsingModeShapeFactory.newNullShape();
        // A NULL geolocation and the null shapes below let the drawing methods run before any real
        // position or shared location arrives.
        this.currentUserGeolocationPosition = GeolocationPosition.NULL;
        this.locationAnimator = new UserLocationAnimator(this.browsingModeShapeFactory);
        this.sharedLocationIconShape = browsingModeShapeFactory.newNullDynamicShape();
        this.markerComponent = new MapMarkerComponent(markerShapeFactory);
        // Must run after locationAnimator is built, because invalidateCurrentPosition calls
        // setVisible on it.
        invalidateCurrentPosition();
    }

    /**
     * Replaces the position with a null MapPosition and hides the user marker; used on
     * construction, pause and canceled selection.
     */
    private void invalidateCurrentPosition() {
        currentUserPosition = MapPosition.newNullPosition();
        locationAnimator.setVisible(false);
    }

    /**
     * Without these registrations the bus delivers none of the callbacks below, including the
     * pause and resume events.
     */
    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnLoadStateEvent.class, this);
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);
        eventBus.register(OnUserPositionChangedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnWayFindingRestoredEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);
    }

    @Override
    public void onUserPositionChanged(GeolocationPosition coordinates) {
        // A live position update clears the last-known flag and redraws without forcing the
        // animator.
        isCurrentPositionLastKnownLocation = false;
        displayUserPosition(coordinates, false);
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition coordinates, boolean shouldLoadFloor, boolean isSavedState) {
        isCurrentPositionLastKnownLocation = false;

        if (shouldLoadFloor) {

            // When a saved state is replayed, centering is skipped so the restored view is not
            // moved to the position.
            if (!isSavedState) {
                focusAt(MapPosition.newPosition(coordinates));
            }

            displayUserPosition(coordinates, true);
            // Replays any saved search or route so it appears along with the selected position.
            displaySearchResult(context);

        } else {

            // The position is on another floor: it is only stored, and a later drawAllShapes, for
            // example after onFloorplanLoaded, shows it once that floor is current.
            currentUserPosition = MapPosition.newPosition(coordinates);
            currentUserGeolocationPosition = coordinates;
        }
    }


    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownLocation, boolean shouldLoadFloor, boolean isSavedState) {
        // Unlike onUserLocationSelected, this never recenters the map or replays saved searches.
        isCurrentPositionLastKnownLocation = true;

        if (shouldLoadFloor) {

            displayUserPosition(lastKnownLocation, true);

        } else {

            currentUserPosition = MapPosition.newPosition(lastKnownLocation);
            currentUserGeolocationPosition = lastKnownLocation;
        }
    }

    /**
     * Loads the position's floorplan only if it is not the current one, then centers on the
     * position's x and y.
     */
    private void focusAt(MapPosition position) {
        if (!position.isInFloorplan(currentFloorplan)) {
            mapView.loadFloorplan(position.getFloorplanName());
        }
        mapView.centerMap(position.getX(), position.getY());
    }

    private void displayUserPosition(GeolocationPosition coordinates, boolean forceUpdate) {
        currentUserPosition = MapPosition.newPosition(coordinates);
        currentUserGeolocationPosition = coordinates;
        drawAllShapes(forceUpdate);
    }

    /**
     * Called after nearly every state change; forceUpdate is only passed to the user-position
     * animation.
     */
    private void drawAllShapes(boolean forceUpdate) {
        drawSharedLocationIconShape();
        drawWayFindingShape();
        drawCurrentPositionShape(forceUpdate);
        markerComponent.drawMarkersShapes();
    }

    /**
     * When the route has no paths on the current floor, the old shape is swapped for a null shape,
     * which removes it from this floor.
     */
    private void drawWayFindingShape() {
        Shape shapeToRemove = currentWayFindingShape;
        Shape newWayFindingShape = browsingModeShapeFactory.newNullShape();

        if (currentWayFinding != null && !currentWayFinding.getPathsForFloorplan(currentFloorplan).isEmpty()) {
            // drawSharedLocationIconShape runs first and sets the flag whenever a shared location
            // exists, so here the negated flag is true only when there is no shared location.
            newWayFindingShape = browsingModeShapeFactory.newWayFindingShape(currentWayFinding.getPathsForFloorplan(currentFloorplan), !sharedLocationInitialized);
            currentWayFindingShape = newWayFindingShape;
        }
        swapShape(shapeToRemove, newWayFindingShape);
    }

    /**
     * The icon is rebuilt once per floorplan, route or search, and becomes a null dynamic shape
     * when the shared location lies on another floor; later calls only make it visible.
     */
    private void drawSharedLocationIconShape() {
        if (sharedLocation != null) {
            MapPosition sharedLocationPosition = sharedLocation.getPosition();

            // The old icon is cleared before it is replaced, so an icon from an earlier floor or
            // route does not stay on screen.
            if (!sharedLocationInitialized) {
                sharedLocationIconShape.clear();
                sharedLocationIconShape = (sharedLocationPosition.isInFloorplan(currentFloorplan)) ? browsingModeShapeFactory.newSharedLocationShape(sharedLocation) : browsingModeShapeFactory.newNullDynamicShape();
                sharedLocationIconShape.draw();
                sharedLocationInitialized = true;
            }

            sharedLocationIconShape.setVisible(true);
        }
    }

    /**
     * Visibility is set from the floor check first, then the animator moves the marker to the
     * stored geolocation.
     */
    private void drawCurrentPositionShape(boolean forceUpdate) {
        updateCurrentPositionShape();
        locationAnimator.playAnimationTo(currentUserGeolocationPosition, isCurrentPositionLastKnownLocation, forceUpdate);
    }

    private void updateCurrentPositionShape() {
        boolean isInFloorplan = currentUserPosition.isInFloorplan(currentFloorplan);
        locationAnimator.setVisible(isInFloorplan);
    }

    private void swapShape(Shape shapeToRemove, Shape shapeToDraw) {
        shapeToRemove.replaceWith(shapeToDraw);
    }

    /**
     * Resets the shared-location flag so the icon is rebuilt for the new floor, then forces a full
     * redraw.
     */
    @Override
    public void onFloorplanLoaded(String floorplanID) {
        currentFloorplan = floorplanID;
        eventBus.push(eventFactory.createFloorplanChangedEvent(floorplanID));
        markerComponent.loadMarkersShapes(floorplanID);
        sharedLocationInitialized = false;
        drawAllShapes(true);
    }

    @Override
    public void setView(MapView view) {
        this.mapView = view;
    }

    @Override
    public void onGeozoneClicked(String geozoneForeignID, Context context) {
        eventBus.push(eventFactory.newOnGeozoneClickedEvent(geozoneForeignID, context));
    }

    @Override
    public boolean onShapeClicked(float clickedPointX, float clickedPointY, Context context) {

        // The non-short-circuit | runs both handlers on every tap; the result is true if either of
        // them handled it.
        return onShapeWarpClicked(clickedPointX, clickedPointY) | onSharedLocationShapeClicked(clickedPointX, clickedPointY, context);

    }

    /**
     * A tap is handled only if the icon is visible and hit, a shared location exists and its
     * profile URL is not empty; otherwise it returns false.
     */
    private boolean onSharedLocationShapeClicked(float clickedPointX, float clickedPointY, Context context) {
        boolean isHandled = true;
        boolean isSharedLocationHit = (sharedLocationIconShape.isVisible() && sharedLocationIconShape.hitTest(clickedPointX, clickedPointY));

        if (isSharedLocationHit && sharedLocation != null) {
            String profileURL = sharedLocation.getProfileURL();

            if (StringUtils.isNotNullAndNotEmpty(profileURL)) {
                String smartActionUri = GLMapViewBrowsingModePresenter.OPEN_URLWITH_AUTHENTICATION_SMARTACTION + profileURL;
                Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartActionUri, context);
                context.sendBroadcast(smartActionIntent);

            } else {
                isHandled = false;
            }
        } else {
            isHandled = false;
        }

        return isHandled;
    }

    /**
     * Picks the path on the current floor whose nearest end is closest to the tap, then the nearer
     * end of that path; only a warp end loads another floor and counts as handled.
     */
    private boolean onShapeWarpClicked(float clickedPointX, float clickedPointY) {
        boolean isHandled = true;
        FloorplanPath.WayFindingPathPointType closestPointType;
        PathCollection.PathNode closestWayFindingPath;
        PathCollection.PathNode currentNode;

        if (currentWayFinding != null) {
            currentNode = currentWayFinding.getFirstPathOnFloorplan(currentFloorplan);
            closestWayFindingPath = findClosestWayFindingPathOnCurrentFloorplan(clickedPointX, clickedPointY, currentNode);

            if (closestWayFindingPath != null) {
                closestPointType = findClosestPointTypeFromCoordinate(clickedPointX, clickedPointY, closestWayFindingPath.getData());
                boolean closestIsWarp = closestPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) || closestPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW);

                if (closestIsWarp) {
                    // WARP_NEXT goes to the floor of the following path node, and any other warp
                    // type goes to the floor of the preceding node.
                    String floorplanName = closestPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) ? closestWayFindingPath.next().getData().getFloorplanName() : closestWayFindingPath.previous().getData().getFloorplanName();
                    mapView.loadFloorplan(floorplanName);
                } else {
                    isHandled = false;
                }
            } else {
                isHandled = false;
            }
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Compares the tap's distance to the path's first and last points; on a tie the end point type
     * wins because the test is strict.
     */
    private FloorplanPath.WayFindingPathPointType findClosestPointTypeFromCoordinate(float clickedPointX, float clickedPointY, FloorplanPath path) {
        float startPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getFirstPoint().x, path.getFirstPoint().y);
        float endPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getLastPoint().x, path.getLastPoint().y);
        return (startPointDistance < endPointDistance) ? path.getStartPointType() : path.getEndPointType();
    }

    /**
     * Walks the linked nodes only while they stay on the current floor, so it stops at the first
     * node on another floor; returns null if the start node is null.
     */
    private PathCollection.PathNode findClosestWayFindingPathOnCurrentFloorplan(float clickedPointX, float clickedPointY, PathCollection.PathNode currentNode) {
        PathCollection.PathNode closestPathNode = null;
        float closestDistance = Float.MAX_VALUE;

        while (currentNode != null && currentNode.getData().getFloorplanName().equals(currentFloorplan)) {

            FloorplanPath path = currentNode.getData();

            float startPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getFirstPoint().x, path.getFirstPoint().y);
            float endPointDistance = AStarUtil.resolveDistanceBetweenPoints(clickedPointX, clickedPointY, path.getLastPoint().x, path.getLastPoint().y);
            float currentPathClosestDistance = Math.min(startPointDistance, endPointDistance);

            // Example: path A ends at distances 5 and 12 from the tap, path B at 3 and 9, so A
            // scores 5 and B scores 3, and B is kept.
            if (currentPathClosestDistance < closestDistance) {
                closestDistance = currentPathClosestDistance;
                closestPathNode = currentNode;
            }
            currentNode = currentNode.next();
        }
        return closestPathNode;
    }

    @Override
    public void onSave(IBundle output) {
        output.putString(CURRENT_FLOORPLAN_KEY, currentFloorplan);
        mapView.save(output);
    }

    @Override
    public void onLoad(Context context, IBundle input) {

        String floorplanToLoad = null;

        // The saved current floorplan takes priority over the default floorplan key supplied by
        // the service.
        if (input.containKey(CURRENT_FLOORPLAN_KEY)) {
            floorplanToLoad = input.getString(CURRENT_FLOORPLAN_KEY);

        } else if (input.containKey(services.getDefaultFloorplanBundleKey())) {
            floorplanToLoad = input.getString(services.getDefaultFloorplanBundleKey());
        }

        // For an unknown floorplan, a not-found notice is shown and the bus is asked to close the
        // activity; the redraw at the end still runs.
        if (!services.floorplanExist(floorplanToLoad)) {
            VisualNotification mapNotFoundDialog = notificationBuilder.createMapNotFoundNotification();
            mapNotFoundDialog.show();
            eventBus.push(eventFactory.createOnRequestedActivityToBeCloseEvent());
        } else {

            // Reloads only when the requested floor differs from the one already shown.
            if (!floorplanToLoad.equals(currentFloorplan)) {
                mapView.loadFloorplan(floorplanToLoad);
            }

            // Pushes the saved search or route and the saved user position as saved-state events
            // before the view restores its own bundle.
            displaySearchResult(context);
            displaySavedUserPosition(context);
            mapView.load(input);
        }

        drawAllShapes(true);
    }

    @Override
    public void onExpensiveObjectRestored(IObjectBundle objectBundle) {
        mapView.loadExpensiveObject(objectBundle);
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle objectBundle) {
        mapView.saveExpensiveObject(objectBundle);
    }

    /**
     * Switches to the floor of the route's first path if needed, then fits that path's bounds
     * using the screen proportion constant.
     */
    private void focusToFirstPath(PathCollection wayFinding) {

        FloorplanPath firstFloorplanPath = wayFinding.getFirst();

        if (!currentFloorplan.equals(firstFloorplanPath.getFloorplanName())) {

            mapView.loadFloorplan(firstFloorplanPath.getFloorplanName());
        }

        mapView.focusOnRect(firstFloorplanPath.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
    }

    /**
     * Starting a route removes the booth selection and any search shape and clears the search
     * flag, so clearSharedLocation can later drop the shared icon.
     */
    @Override
    public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocationIcon, boolean isSavedState) {

        mapView.clearBoothSelection();

        searchLocationShape.clear();
        isSearchLocationSelected = false;
        currentWayFinding = resultPath;
        sharedLocation = sharedLocationIcon;
        sharedLocationInitialized = false;
        // Only the icon, route and markers are redrawn here; the user-position shape is left as it
        // is.
        drawSharedLocationIconShape();
        drawWayFindingShape();
        markerComponent.drawMarkersShapes();

        // A replayed saved route keeps the restored viewport instead of jumping to the first path.
        if (!isSavedState) {
            focusToFirstPath(currentWayFinding);
        }
    }

    @Override
    public void onWayFindingCleared() {
        // The shared location survives clearing the route while a search location is still
        // selected.
        currentWayFinding = null;
        clearSharedLocation();
        drawAllShapes(false);
    }

    /**
     * Drops and hides the shared location only when no search location is selected, so the route
     * and the search can share one icon.
     */
    private void clearSharedLocation() {
        if (!isSearchLocationSelected) {
            sharedLocation = null;
            sharedLocationInitialized = false;
            sharedLocationIconShape.setVisible(false);
        }
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    /**
     * The search pin is drawn only for a non-null position that the current route does not
     * overlay; otherwise the old pin is swapped for a null shape.
     */
    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocationIcon, boolean isSavedState) {
        Shape shapeToRemove = searchLocationShape;
        Shape newShape = browsingModeShapeFactory.newNullShape();
        boolean wayFindingOverlap = (currentWayFinding != null && currentWayFinding.overlay(position));

        if (MapPosition.NULL.notEquals(position) && !wayFindingOverlap) {
            if (!isSavedState) {
                focusAt(position);
            }
            searchLocationShape = browsingModeShapeFactory.newSearchLocationShape(position);
            newShape = searchLocationShape;
        }

        // The shared location and the search flag are set even when no pin was drawn, for example
        // for a NULL position.
        this.sharedLocation = sharedLocationIcon;
        this.sharedLocationInitialized = false;
        this.isSearchLocationSelected = true;
        drawSharedLocationIconShape();
        swapShape(shapeToRemove, newShape);
    }

    @Override
    public void onSearchLocationCleared() {
        // Clears the pin, then lets clearSharedLocation drop the icon now that the search flag is
        // false.
        searchLocationShape.clear();
        isSearchLocationSelected = false;
        clearSharedLocation();
    }

    /**
     * Pausing hides the user position; onResume restores it from storage through bus events.
     */
    @Override
    public void onPause() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    @Override
    public void onResume(Context context) {
        displaySavedUserPosition(context);
    }

    /**
     * The saved result type is an int compared with ResultCodeType ordinals, and an event is
     * pushed only when the saved route or location is on the current floor.
     */
    private void displaySearchResult(Context context) {

        int requestCode = SaveFindingComponent.getType(context);

        if (requestCode == ResultCodeType.WAY_FINDING_TYPE.ordinal()) {

            boolean hasRouteOnThisFloor = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.WAY_FINDING_TYPE);

            if (hasRouteOnThisFloor) {

                eventBus.push(eventFactory.newOnWayFindingSelected(SaveFindingComponent.loadStartLocation(context, ResultCodeType.WAY_FINDING_TYPE), SaveFindingComponent.loadDestinationLocation(context, ResultCodeType.WAY_FINDING_TYPE), SaveFindingComponent.loadSharedLocation(context, ResultCodeType.WAY_FINDING_TYPE), true));

            }

        } else if (requestCode == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {

            boolean hasLocationOnThisFloor = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.LOCATION_SEARCH_TYPE);

            if (hasLocationOnThisFloor) {

                // For a location search, the saved start location is used as the searched
                // position, with the saved-state flag set to true.
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(SaveFindingComponent.loadStartLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE), SaveFindingComponent.loadSharedLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE), true));

            }
        }
    }

    /**
     * Loads the stored position and its type; shouldLoadFloor is true when its floorplan equals
     * the current one, and any type other than I_AM_HERE or LAST_KNOWN pushes nothing.
     */
    private void displaySavedUserPosition(Context context) {

        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
        boolean shouldLoadFloor = geolocationPosition.getFloorplan().equals(currentFloorplan);
        GeolocationConstants.PositionType type = MapPositionPersistentStorage.getType(context);

        if (type == GeolocationConstants.PositionType.I_AM_HERE) {

            eventBus.push(eventFactory.newUserPositionSelectedEvent(geolocationPosition, shouldLoadFloor, true));

        } else if (type == GeolocationConstants.PositionType.LAST_KNOWN) {

            eventBus.push(eventFactory.newUserPositionLostEvent(geolocationPosition, shouldLoadFloor, true));

        }
    }
}
