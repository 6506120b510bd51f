/*
 * Tests the map screen on the installed sample show. setUp installs the show and marks the
 * application loaded. Each test reaches the screen the way the application does, through a
 * navigation broadcast or a smart action link given to UrlReceiver, and then builds the
 * MapActivity that was started. The checks read the action bar title, booth centres found by the
 * map view, toasts and dialogs, and the render centre saved to a bundle after a frame has run. The
 * route tests first store an I-am-here position, from which the route starts.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.GLRecorder;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.start.ShowFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Set again before each test; every helper reaches the screen through it.
     */
    private ATouchApplication application;

    @Before
    public void setUp() throws Exception {
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        ShowFixture.installShow(application);
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
    }

    /**
     * Sends the navigation broadcast and shows the map screen it opens.
     */
    private MapActivity navigate(Intent broadcast) {
        application.sendBroadcast(broadcast);
        return shown();
    }

    /**
     * Receives the smart action link as the application does and shows the map screen it opens.
     */
    private MapActivity follow(String link) {
        // Calls the receiver directly with the smart action intent, so no broadcast dispatch
        // happens before shown() idles the looper.
        new UrlReceiver().onReceive(application, NavigationIntentFactory.newSmartActionIntent(Uri.parse(link)));
        return shown();
    }

    /**
     * The first idle lets the started activity be recorded before it is read. The check confirms
     * that the map was started, and the second idle lets posted work run after the build.
     */
    private MapActivity shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static GLMapView mapViewOf(MapActivity map) {
        return (GLMapView) ((ViewGroup) map.findViewById(R.id.mapContainer)).getChildAt(0);
    }

    /**
     * The surface point at the middle of the screen, once the next frame ran the queued moves.
     */
    private static PointF centre(MapActivity map) throws Exception {
        // Runs one frame on the surface view so queued moves apply before the state is saved.
        new GLRecorder().frame((ShapeSurfaceView) mapViewOf(map).getChildAt(0), 432, 432);
        IBundle state = SerializerFactory.createEmptyBundle();
        // The map view writes its render state into the bundle, and the centre is read back under
        // its keys.
        mapViewOf(map).save(state);
        return new PointF(state.getFloat("render.state.center.x"), state.getFloat("render.state.center.y"));
    }

    private static String title(MapActivity map) {
        return ((TextView) map.findViewById(R.id.action_bar_title)).getText().toString();
    }

    @Test
    public void goToAMapPageShowsItsFloorPlanAndAnUnknownOneItsToast() throws Exception {
        MapActivity map = navigate(NavigationIntentFactory.buildGoToPageIntent(application, "map_hall_a"));
        assertEquals("Hall A", title(map));
        // A booth outside the shown floor plan has no centre, which shows as NaN.
        assertFalse(Float.isNaN(mapViewOf(map).findBoothCenter("A101").x));
        assertTrue(Float.isNaN(mapViewOf(map).findBoothCenter("B201").x));
        assertFalse(map.isFinishing());

        // a page delivered by an update naming a floor plan the show doesn't have
        File page = new File(FileUtils.localizedReleaseFilePath(application, "map_hall_z.xml"));
        // The release directory may not exist yet, so it is created before the page is written.
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<page xmltype=\"page\" id=\"map_hall_z\" title=\"Hall Z\"><items xmltype=\"items\"><item xmltype=\"item\" type=\"map\" floorplan=\"hall_z\"/></items></page>".getBytes("UTF-8"));
        // The named floor plan is unknown, so the screen shows the error toast and finishes.
        MapActivity unknown = navigate(NavigationIntentFactory.buildGoToPageIntent(application, "map_hall_z"));
        assertEquals(application.getString(R.string.map_unable_to_find_floorplan_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        // a map page whose layout has no map item
        page = new File(FileUtils.localizedReleaseFilePath(application, "map_hall_y.xml"));
        Files.write(page.toPath(), "<page xmltype=\"page\" id=\"map_hall_y\" title=\"Hall Y\"><items xmltype=\"items\"><item xmltype=\"item\" type=\"text\" title=\"Soon\"/></items></page>".getBytes("UTF-8"));
        // Without a map item the screen shows a custom toast view, so the message is read from
        // that view instead of the toast text.
        navigate(NavigationIntentFactory.buildGoToPageIntent(application, "map_hall_y"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals(application.getString(R.string.map_error_msg_map_not_found), toast.getText().toString());
    }

    @Test
    public void tappedBoothOpensItsMenu() {
        MapActivity map = navigate(NavigationIntentFactory.buildGoToPageIntent(application, "map_hall_a"));
        // A tap at this surface point falls on booth A101 and opens its context menu once the
        // looper runs.
        mapViewOf(map).onClick(new GLPointF(40, 40));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(application.getString(R.string.booth, "A101"), shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        // The menu has three entries; item 2, route from here, starts way finding with the tapped
        // booth as origin.
        assertEquals(3, items.getCount());
        assertEquals(application.getString(R.string.map_context_menu_show_booth_exhibitors), items.getItem(0).toString());
        assertEquals(application.getString(R.string.map_context_menu_route_from_here), items.getItem(2).toString());

        shadowOf(menu).clickOnItem(2);
        Intent wayFinding = shadowOf(map).getNextStartedActivity();
        assertEquals(WayFindingActivity.class.getName(), wayFinding.getComponent().getClassName());
        assertEquals("A101", wayFinding.getStringExtra("ORIGIN_FOREIGN_ID"));
    }

    @Test
    public void warpOnTheRouteChangesFloor() throws Exception {
        MapPosition here = new MapPositionResolver(application).newPositionFromGeozone("A101");
        // The route starts from this stored position, booth A101 in hall A.
        MapPositionPersistentStorage.saveIAmHere(application, new DefaultGeolocationPosition(here));
        // The destination lies in hall B, so the map first shows hall A, where the route starts.
        MapActivity map = navigate(MapIntentFactory.buildRouteToBroadcastIntent(application, "hall_a", "B202"));
        assertEquals("Hall A", title(map));

        // the route's shapes join the surface at its next frame
        new GLRecorder().frame((ShapeSurfaceView) mapViewOf(map).getChildAt(0), 432, 432);
        // the stairs, where the route leaves hall_a
        mapViewOf(map).onClick(new GLPointF(204.364f, 86.048f));
        // Clicking the stair point switches the map to hall B, where the destination booth now has
        // a centre.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall B", title(map));
        assertFalse(Float.isNaN(mapViewOf(map).findBoothCenter("B202").x));
    }

    @Test
    public void boothLinksCentreTheMapOnTheirBooth() throws Exception {
        // A booth link opens its booth's hall and centres the view there: the rendered centre
        // matches the booth centre within 0.1.
        MapActivity a103 = follow("pga2017://viewbooth/3");
        assertEquals("Hall A", title(a103));
        assertEquals(mapViewOf(a103).findBoothCenter("A103").x, centre(a103).x, 0.1);

        // A booth in another hall changes the title as well.
        MapActivity b201 = follow("pga2017://viewbooth/4");
        assertEquals("Hall B", title(b201));
        assertEquals(mapViewOf(b201).findBoothCenter("B201").x, centre(b201).x, 0.1);
    }

    @Test
    public void routeLinkShowsTheStartHallFramedOnTheRoute() throws Exception {
        MapPosition desk = new MapPositionResolver(application).newPositionFromGeozone("INFO");
        MapPositionPersistentStorage.saveIAmHere(application, new DefaultGeolocationPosition(desk));
        // The route link starts from the stored desk position.
        MapActivity map = follow("pga2017://routeto/5");
        assertEquals("Hall A", title(map));
        assertFalse(Float.isNaN(mapViewOf(map).findBoothCenter("A101").x));
        // the first leg runs from the desk to the stairs (204.4, 86.0): its middle is centred
        PointF centre = centre(map);
        // Worked number: the centre is the midpoint of the first leg, halfway between the desk
        // position and the stair point on each axis, within 0.01.
        assertEquals((desk.getX() + 204.364f) / 2, centre.x, 0.01);
        assertEquals((desk.getY() + 86.048f) / 2, centre.y, 0.01);
    }
}
