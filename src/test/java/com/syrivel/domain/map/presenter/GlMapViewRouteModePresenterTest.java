/*
 * Exercises GlMapViewRouteModePresenter with hand-made fakes that all write to one log. Dynamic
 * proxies record every call made on shapes, the map view and the context menu, while dialogs,
 * notifications and a Recorder on the event bus add their own entries. Each test drives the
 * presenter through load, location, floorplan and next/previous calls, then compares the whole
 * log, so both the calls and their order are checked. The dialog and notification builders capture
 * the handlers the presenter passes in, which lets a test accept a dialog or finish an alert.
 */
package com.syrivel.domain.map.presenter;

import static org.junit.Assert.assertEquals;

import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnChangedToBrowsingModeEvent;
import com.syrivel.domain.map.event.OnCurrentNextBoothChangedEvent;
import com.syrivel.domain.map.event.OnRouteSizeChangedEvent;
import com.syrivel.domain.map.factory.MapContextMenuItem;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.domain.map.listener.ModeChangedListener;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;
import com.syrivel.domain.map.navigation.builder.RouteBuilder;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The smart route presenter with fakes: refusals, the route order, next/previous and floor
 * switches.
 */
public class GlMapViewRouteModePresenterTest {

    /**
     * Shared by every fake and compared as an ordered list. log.clear() between phases keeps each
     * assertion to that phase.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Reassignable, so a test can change the booths after the presenter is built; the booth
     * provider reads this field each time it is called.
     */
    private List<VisitableBooth> booths = new ArrayList<>();
    /**
     * Handlers the presenter passes to the notification and dialog builders, kept so a test can
     * finish an alert or accept the instruction dialog.
     */
    private NotificationHandler alertHandler;
    private OkCancelDialogHandler instructionHandler;

    /** An implementation of the interface that logs every call and returns null. */
    @SuppressWarnings("unchecked")
    private <T> T logging(Class<T> type, final String name) {
        // Each call logs name.method, followed by the arguments as an Arrays.toString list when
        // there are any, so focusOnBooth with B101 logs map.focusOnBooth[B101]. Because null is
        // always returned, a method with a primitive return type would throw on unboxing, so only
        // object or void results suit this proxy.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            log.add(name + "." + method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    /**
     * Fixed positions: B101 sits at (300, 200) and B102 at (700, 200) on hall1, and any other id
     * sits at (700, 400) on hall2. Geozone lookups reuse the booth table.
     */
    private final PositionResolver positions = new PositionResolver() {
        @Override
        public MapPosition newPositionFromBooth(String id) {
            switch (id) {
                case "B101": return MapPosition.newPosition(300, 200, "hall1");
                case "B102": return MapPosition.newPosition(700, 200, "hall1");
                default: return MapPosition.newPosition(700, 400, "hall2");
            }
        }

        @Override
        public MapPosition newPositionFromGeozone(String id) {
            return newPositionFromBooth(id);
        }

        @Override
        public MapPosition newPositionFromGeozone(String id, String name) {
            return newPositionFromBooth(id);
        }

        @Override
        public float distanceFromClosestLatticePoint(MapPosition point) {
            return 0;
        }

        // Only the exact point (700, 200) resolves to a booth, B102, and any other point yields an
        // empty id; the refusal test relies on this to place the user on B102.
        @Override
        public String boothForeignIDFromLocation(MapPosition position) {
            return position.getX() == 700 && position.getY() == 200 ? "B102" : "";
        }
    };

    private GlMapViewRouteModePresenter newPresenter(EventBus bus) {
        // Whatever method is called, the provider returns a new ArrayList copied from booths at
        // that moment, so the presenter never holds the field's own list.
        final VisitableBoothDataProvider boothProvider = (VisitableBoothDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VisitableBoothDataProvider.class}, (proxy, method, args) -> new ArrayList<>(booths));
        MapUIService service = new MapUIService() {
            @Override
            public String getDefaultFloorplanBundleKey() {
                return "floorplan";
            }

            @Override
            public boolean floorplanExist(String floorplanID) {
                return true;
            }

            @Override
            public MapPosition resolveGeozonePosition(String geozoneForeignID) {
                return positions.newPositionFromGeozone(geozoneForeignID);
            }

            @Override
            public FloorplanProvider getFloorplanProvider() {
                return null;
            }

            @Override
            public MapDataProviderFactory getProviderFactory() {
                return () -> boothProvider;
            }
        };
        // For any builder method, the first argument is kept as the alert handler. The returned
        // notification logs that method's name when its single method runs, so entries such as
        // createNoBoothFoundForRouteAlert show which alert was used.
        MapNotificationBuilder notifications = (MapNotificationBuilder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MapNotificationBuilder.class}, (proxy, method, args) -> {
                    alertHandler = (NotificationHandler) args[0];
                    return (VisualNotification) () -> log.add(method.getName());
                });
        MapDialogBuilder dialogs = new MapDialogBuilder() {
            @Override
            public Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler handler) {
                instructionHandler = handler;
                return () -> log.add("instruction");
            }

            // show logs progress, and dismiss logs dismissed before passing the dismissal to the
            // presenter's handler within the same call.
            @Override
            public ProgressDialog createRetrieveLocationProgressDialog(final DismissDialogHandler handler) {
                return new ProgressDialog() {
                    @Override
                    public void show() {
                        log.add("progress");
                    }

                    @Override
                    public void dismiss() {
                        log.add("dismissed");
                        handler.onDismiss();
                    }
                };
            }

            @Override
            public Dialog createBoothExhibitorsDialog(String boothForeignID) {
                return null;
            }
        };
        RouteShapeFactory shapes = new RouteShapeFactory() {
            @Override
            public Shape newNullShape() {
                return logging(Shape.class, "null");
            }

            @Override
            public Shape createUserLocationShape(GeolocationPosition position) {
                return logging(Shape.class, "user");
            }

            // A booth shape is named by its foreign id with a trailing * for the current booth, so
            // B102*.draw means the current booth's shape is drawn.
            @Override
            public Shape createRouteBoothShape(VisitableBooth booth, int index, boolean current) {
                return logging(Shape.class, booth.getForeignID() + (current ? "*" : ""));
            }
        };
        MarkerShapeFactory markers = new MarkerShapeFactory() {
            @Override
            public void setMapView(MapView mapView) {
            }

            @Override
            public List<Shape> newMarkerShapes(String floorplanID) {
                return Collections.emptyList();
            }
        };
        // The same resolver feeds both the route builder and the presenter, so route order and
        // booth lookups use one position table.
        GlMapViewRouteModePresenter presenter = new GlMapViewRouteModePresenter(service, new EventFactory(), bus, shapes, notifications,
                new RouteBuilder(positions), dialogs, positions, logging(MapViewContextMenuFactory.class, "menu"), markers);
        presenter.setView(logging(MapView.class, "map"));
        bus.plug(presenter);
        return presenter;
    }

    /**
     * Turns the bus events the presenter sends into log lines. onChangedToRouteMode is left empty,
     * so only switches to browsing show up.
     */
    private class Recorder implements RouteSizeChangedListener, CurrentNextBoothChangedListener, ModeChangedListener, LocationRequestedListener {
        @Override
        public <T extends EventBus> void listenTo(T eventBus) {
            eventBus.register(OnRouteSizeChangedEvent.class, this);
            eventBus.register(OnCurrentNextBoothChangedEvent.class, this);
            eventBus.register(OnChangedToBrowsingModeEvent.class, this);
            eventBus.register(OnLocationRequestedEvent.class, this);
        }

        @Override
        public void onRouteSizeChanged(int routeSize) {
            log.add("size " + routeSize);
        }

        @Override
        public void onCurrentNextBoothChanged(Booth current, Booth next, int currentIndex) {
            // next is null at the last booth and is written as -.
            log.add("at " + current.getForeignID() + " then " + (next == null ? "-" : next.getForeignID()) + " #" + currentIndex);
        }

        @Override
        public void onChangedToBrowsingMode() {
            log.add("browsing");
        }

        @Override
        public void onChangedToRouteMode() {
        }

        @Override
        public void onRequestLocation() {
            log.add("locate");
        }
    }

    /**
     * Wraps a map point as a geolocation position, the form that onUserLocationSelected takes.
     */
    private static GeolocationPosition at(float x, float y, String floorplan) {
        return new DefaultGeolocationPosition(MapPosition.newPosition(x, y, floorplan));
    }

    @Test
    public void routeFromTheUserThroughTheNearestBoothsAcrossFloors() {
        // The booths are listed as B202, B101, B102, yet the expected route is B101, B102, B202.
        // From the user at (100, 300), B101 is about 224 units away (√50000) and B102 about 608
        // (√370000), while B202 lies on hall2.
        booths = new ArrayList<>(Arrays.asList(new VisitableBooth(3, "202", "B202", "hall2", false),
                new VisitableBooth(1, "101", "B101", "hall1", false), new VisitableBooth(2, "102", "B102", "hall1", false)));
        EventBus bus = new AndroidEventBus().plug(new Recorder());
        GlMapViewRouteModePresenter presenter = newPresenter(bus);
        presenter.onFloorplanLoaded("hall1");

        // Loading shows the instruction dialog. Accepting it requests a location, which the
        // Recorder logs as locate, and shows the progress dialog.
        presenter.onLoad(null, new NullBundle());
        instructionHandler.onOk();
        assertEquals(Arrays.asList("instruction", "locate", "progress"), log);

        log.clear();
        // Once the location and hall1 are in, the route holds three booths, with B101 current and
        // B102 next. Only hall1's booths are drawn, and the progress dialog is dismissed last.
        presenter.onUserLocationSelected(at(100, 300, "hall1"), true, false);
        presenter.onFloorplanLoaded("hall1");
        assertEquals(Arrays.asList("size 3", "at B101 then B102 #0", "map.focusOnBooth[B101]", "B101*.draw", "B102.draw", "dismissed"), log);

        log.clear();
        // The first next moves to B102 and redraws hall1's shapes with the star moved. The second
        // targets B202 on hall2 and logs loadFloorplan for hall2, after which B202 becomes current
        // and hall1's shapes are cleared.
        presenter.onRequestNext();
        presenter.onRequestNext();
        presenter.onFloorplanLoaded("hall2");
        // A next at the last booth adds nothing to the log. The previous call returns to B102,
        // logging loadFloorplan for hall1 before the booth change and redrawing both hall1 shapes.
        presenter.onRequestNext();
        presenter.onRequestPrevious();
        assertEquals(Arrays.asList("at B102 then B202 #1", "map.focusOnBooth[B102]", "B101*.clear", "B102.clear", "B101.draw", "B102*.draw",
                "map.loadFloorplan[hall2]", "at B202 then - #2", "map.focusOnBooth[B202]", "B101.clear", "B102*.clear", "B202*.draw",
                "map.loadFloorplan[hall1]", "at B102 then B202 #1", "map.focusOnBooth[B102]", "B202*.clear", "B101.draw", "B102*.draw"), log);
    }

    @Test
    public void routeIsRefusedWithNoBoothOrOnlyTheUsersOwnBooth() {
        EventBus bus = new AndroidEventBus().plug(new Recorder());
        GlMapViewRouteModePresenter presenter = newPresenter(bus);
        // With the booth list still empty, the location leads to the no-booth alert, and finishing
        // it through the captured handler switches to browsing.
        presenter.onUserLocationSelected(at(100, 300, "hall1"), true, false);
        alertHandler.onNotificationDone();

        // A single booth, B102, at the very point the user stands on, gives the no-unvisited-booth
        // alert instead, again followed by browsing.
        booths = new ArrayList<>(Collections.singletonList(new VisitableBooth(2, "102", "B102", "hall1", false)));
        presenter.onUserLocationSelected(at(700, 200, "hall1"), true, false);
        alertHandler.onNotificationDone();

        // The expected log has no size or booth-change entries, so a refused route emits neither
        // event.
        assertEquals(Arrays.asList("createNoBoothFoundForRouteAlert", "browsing", "createNoUnvisitedBoothFoundForRouteAlert", "browsing"), log);
    }
}
