/*
 * Drives the way-finding and saved-finding components through a HandlerEventBus built on a
 * main-looper Handler. The test plugs itself in as a listener and records each outcome in order.
 * The tests idle the main looper after each push, before they read what the listeners heard. The
 * first test finds a route across two halls and checks what SaveFindingComponent kept. It then
 * draws that route on a GLMapView and counts the GL draw calls recorded, and a second push to an
 * unknown geozone checks the not-found path. The second test feeds a location-search result
 * through IntentResultHandlerResolver and checks the event and the stored locations.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingNotFound;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.listener.WayFindingNotFoundListener;
import com.syrivel.domain.map.presenter.MapViewPresenter;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.HandlerEventBus;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidBrowsingModeShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.infrastructure.android.view.opengl.GLRecorder;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WayFindingComponentTest implements WayFindingListener, WayFindingNotFoundListener, SearchLocationSelectedListener {

    /**
     * One bus and one event factory are handed to both components and to the map view, so the
     * events the test pushes and the events they raise travel the same way.
     */
    private final EventBus eventBus = new HandlerEventBus(new Handler(Looper.getMainLooper()));
    private final ViewEventFactory eventFactory = new ViewEventFactory();
    /**
     * Outcomes in arrival order: "route" for a created route and "no route" for a failure. The
     * tests read it by index, so the second outcome is at index 1.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Last route heard; the drawing part of the first test reads its per-floorplan paths from it.
     */
    private PathCollection route;
    /**
     * Set by onSearchLocationSelected; it and the sharer below stay null until a search event
     * arrives.
     */
    private MapPosition searched;
    private SharedLocation searchedSharer;
    private Activity activity;
    private AndroidMapUIService mapService;

    @Before
    public void setUp() throws Exception {
        // A bare Activity set up by Robolectric is the context for the services, and for the
        // storage that the static SaveFindingComponent getters read back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the sample show database that geozone IDs such as A101 and B202 are resolved
        // against.
        DatabaseService.createShowLocalizedDatabase(activity);
        mapService = new AndroidMapUIService(activity);
        eventBus.plug(new WayFindingComponent(activity, mapService, eventFactory, eventBus, new AndroidMapNotificationBuilder(activity)));
        // Both components get the same activity, so the static getters below read, from that
        // activity, what SaveFindingComponent stored.
        eventBus.plug(new SaveFindingComponent(activity));
        eventBus.plug(this);
    }

    @Override
    public <T extends EventBus> void listenTo(T bus) {
        // Registers this test for the three events whose handlers record something.
        bus.register(OnWayFindingCreatedEvent.class, this);
        bus.register(OnWayFindingNotFound.class, this);
        bus.register(OnSearchLocationSelectedEvent.class, this);
    }

    @Override
    public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
        route = resultPath;
        heard.add("route");
    }

    @Override
    public void onWayFindingCleared() {
    }

    @Override
    public void onWayFindingNotFound() {
        heard.add("no route");
    }

    @Override
    public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
        searched = position;
        searchedSharer = sharedLocation;
    }

    @Override
    public void onSearchLocationCleared() {
    }

    @Test
    public void routeBetweenHallsIsFoundKeptAndDrawnWithItsStairs() throws Exception {
        // From A101 to B202: the found route has one path on hall_a and one on hall_b, and the
        // saved state records hall_b as the destination floor.
        eventBus.push(eventFactory.newOnWayFindingSelected(mapService.resolveGeozonePosition("A101"), mapService.resolveGeozonePosition("B202"), null, false));
        // Runs what the main-looper handler has queued, so the listeners have been called before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("route", heard.get(0));
        assertEquals(1, route.getPathsForFloorplan("hall_a").size());
        assertEquals(1, route.getPathsForFloorplan("hall_b").size());
        // SaveFindingComponent keeps the kind of the last finding as a ResultCodeType ordinal, and
        // keeps the floor and destination per type.
        assertEquals(ResultCodeType.WAY_FINDING_TYPE.ordinal(), SaveFindingComponent.getType(activity));
        assertTrue(SaveFindingComponent.getWayFindingFloor(activity, "hall_b", ResultCodeType.WAY_FINDING_TYPE));
        assertEquals("B202", SaveFindingComponent.loadDestinationLocation(activity, ResultCodeType.WAY_FINDING_TYPE).getForeignID());

        final List<String> taps = new ArrayList<>();
        ShapeFactory shapeFactory = new ShapeFactory(activity);
        // The presenter records the clicks that reach it: a geozone ID, or "route at" plus the
        // rounded x of a shape click. It returns true for every shape click.
        GLMapView mapView = new GLMapView(activity, CompiledShapeProviderFactory.newBuilder(activity), shapeFactory, new MapViewPresenter() {
            @Override
            public void setView(MapView view) {
            }

            @Override
            public void onFloorplanLoaded(String floorplanID) {
            }

            @Override
            public void onGeozoneClicked(String geozoneForeignID, Context context) {
                taps.add(geozoneForeignID);
            }

            @Override
            public boolean onShapeClicked(float x, float y, Context context) {
                taps.add("route at " + Math.round(x));
                return true;
            }

            @Override
            public <T extends EventBus> void listenTo(T bus) {
            }
        }, eventFactory, eventBus);
        // Loads hall_a and resumes the view so that its surface has a renderer GLRecorder can
        // drive; only the hall_a part of the route is drawn.
        mapView.loadFloorplan("hall_a");
        mapView.onResume(activity);
        AndroidBrowsingModeShapeFactory routeShapes = new AndroidBrowsingModeShapeFactory(shapeFactory, 0xFF1976D2);
        routeShapes.setMapView(mapView);
        routeShapes.newWayFindingShape(route.getPathsForFloorplan("hall_a"), true).draw();

        // GLRecorder's GL10 draws nothing and records each glDrawArrays mode and vertex count;
        // frame() sizes the surface to 432 by 432 and renders one frame.
        GLRecorder recorder = new GLRecorder();
        ShapeSurfaceView surface = (ShapeSurfaceView) mapView.getChildAt(0);
        recorder.frame(surface, 432, 432);
        // above the floor: the line through five points (a quad per segment, a round joint per
        // point), the start dot and the stairs sign
        List<Integer> triangles = recorder.counts(GL10.GL_TRIANGLES);
        // 4 segments times 6 vertices (two triangles per quad), plus 5 joints times 8 triangles
        // times 3 vertices, gives 24 + 120 = 144. It is checked as the last GL_TRIANGLES call of
        // the frame.
        assertEquals(4 * 6 + 5 * 8 * 3, (int) triangles.get(triangles.size() - 1));
        // Exactly one fan call and one strip call are made in the whole frame.
        assertEquals(1, recorder.counts(GL10.GL_TRIANGLE_FAN).size());
        assertEquals(1, recorder.counts(GL10.GL_TRIANGLE_STRIP).size());
        // The screen point is twice the map point (408.728, 172.096). The presenter records 204,
        // half the screen x rounded, so the click reaches onShapeClicked in map coordinates.
        surface.onClick(204.364f * 2, 86.048f * 2);
        assertEquals("route at 204", taps.get(0));

        // NOWHERE gives no route: the second outcome is "no route", a toast shows the way-finding
        // error text, and the saved finding type goes back to NONE.
        eventBus.push(eventFactory.newOnWayFindingSelected(mapService.resolveGeozonePosition("A101"), mapService.resolveGeozonePosition("NOWHERE"), null, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no route", heard.get(1));
        assertEquals(activity.getString(R.string.map_wayfinding_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(ResultCodeType.NONE.ordinal(), SaveFindingComponent.getType(activity));
    }

    @Test
    public void searchResultMarksTheBoothWithItsSharer() {
        // The extras a location-search result carries: the geozone name and foreign ID, and the
        // sharer's photo path and profile link.
        Intent result = new Intent().putExtra("GEOZONE_NAME", "Booth A102").putExtra("GEOZONE_FOREIGN_ID", "A102")
                .putExtra("SHARED_LOCATION_PHOTO", "shared_locations/1234").putExtra("SHARED_PROFILE_URL", "http://127.0.0.1:8700/u/7");
        // The resolver picks the handler by result code, here the search type's ordinal; handling
        // it makes the selection reach the bus listeners.
        IntentResultHandlerResolver.resolve(ResultCodeType.LOCATION_SEARCH_TYPE.ordinal(), activity, result).handle(eventBus, eventFactory);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A102", searched.getForeignID());
        // The intent holds no floorplan; the position found for A102 places it in hall_a.
        assertEquals("hall_a", searched.getFloorplanName());
        assertEquals("http://127.0.0.1:8700/u/7", searchedSharer.getProfileURL());
        // The search result is saved as a start location under the search type, and the
        // way-finding type has no shared location, so the stored data is kept per type.
        assertEquals("A102", SaveFindingComponent.loadStartLocation(activity, ResultCodeType.LOCATION_SEARCH_TYPE).getForeignID());
        assertEquals("shared_locations/1234", SaveFindingComponent.loadSharedLocation(activity, ResultCodeType.LOCATION_SEARCH_TYPE).getPhoto());
        assertNull(SaveFindingComponent.loadSharedLocation(activity, ResultCodeType.WAY_FINDING_TYPE));
    }
}
