/*
 * Runs the route to a shared location against a local PeopleFinderServer on port 8721, which holds
 * sample people and booths plus one added person. A map broadcast intent, an opened push or a
 * received URL each pass through FetchPeopleFinderDataActivity. That screen downloads the sharer's
 * data and photo off the main thread, so the tests poll the main looper until it finishes or
 * starts the next activity. Each stored share is then checked as a map position, as a route bar
 * destination, or as a place found by search. The server is stopped and preferences are cleared
 * after each test.
 */
package com.syrivel.android.peoplefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.geolocation.polestar.GeolocFixture;
import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.decorator.ShareLocationFetchDataIntentDecorator;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.activity.map.LocationSearchActivity;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;
import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.start.ShowFixture;
import com.syrivel.stubs.peoplefinder.PeopleFinderServer;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Route to a shared location: the map intent goes through the people finder data screen, which
 * downloads the sharer's data and photo, then the stored location converts to a map position.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteToSharedLocationTest {

    private PeopleFinderServer server;
    private Application application;

    @Before
    public void startServer() throws Exception {
        Map<String, String> people = PeopleFinderServer.samplePeople();
        // Adds a third person, so the second route test can share from user 1003.
        people.put("1003", "Cara Diaz");
        server = new PeopleFinderServer(8721, "PGA2017", new File("stubs/www/people"), people, PeopleFinderServer.sampleBooths()).start();
        application = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(application);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        GeolocFixture.forgetPreferences();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void mapIntentWaitsForTheSharersDataThenRoutesToItsPosition() throws Exception {
        // User 1001 shares with 1002 from device-1 at the fixture coordinates; the returned id is
        // what the routes carry.
        String shareID = server.addShare("1001", "1002", "device-1", geoloc());

        Activity fetch = routeTo(shareID);
        assertTrue(fetch.isFinishing());
        // The newest broadcast is the map intent sent once the fetch finished, still carrying the
        // share id.
        Intent map = shadowOf(application).getBroadcastIntents().get(shadowOf(application).getBroadcastIntents().size() - 1);
        assertEquals(shareID, map.getStringExtra(MapIntentFactory.ROUTE_TO_SHARED_LOCATION));
        String photoURL = "http://127.0.0.1:8721/peoplefinder/photo/1001";
        // The downloaded photo is cached under shared_locations, named by the MD5 hash of its URL.
        assertTrue(new File(FileUtils.getReleaseRootPath(application), "shared_locations/" + HashUtil.hashMD5(photoURL)).isFile());

        // The anonymous callback writes the result through this one-slot array. The lines after
        // the read use stored[0] at once, so they rely on onSuccess having run by then.
        final SharedLocationData[] stored = new SharedLocationData[1];
        new UserDataReader(application).onLoadSharedLocation(shareID, new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData data) {
                stored[0] = data;
            }

            @Override
            public void onFail() {
            }
        });
        // The converter turns the stored geographic share into a hall_a position named after the
        // sharer. The fixture latitude and longitude land at about 108, 86.4, checked within 0.2.
        MapPosition destination = SharedLocationUtils.newFactory().newConverter(application).fromData(stored[0]);
        assertEquals("Ann Lee", destination.getPositionName());
        assertEquals("hall_a", destination.getFloorplanName());
        assertEquals(108, destination.getX(), 0.2);
        assertEquals(86.4, destination.getY(), 0.2);

        // A share the server does not know ends on a message, without the map.
        int broadcasts = shadowOf(application).getBroadcastIntents().size();
        assertTrue(routeTo("99").isFinishing());
        assertEquals(broadcasts, shadowOf(application).getBroadcastIntents().size());
    }

    @Test
    public void routesToTwoSharedLocationsInARowNameEachSharer() throws Exception {
        // Installs the show, marks the loader finished and the app loaded, and saves an I-am-here
        // position at geozone INFO, so the map has a start for its route bar.
        ShowFixture.installShow(application);
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        ((ATouchApplication) application).setApplicationAsLoaded();
        MapPositionPersistentStorage.saveIAmHere(application,
                new DefaultGeolocationPosition(new MapPositionResolver(application).newPositionFromGeozone("INFO")));
        // Two shares in a row from different sharers; each route bar must name its own sharer and
        // not the first one.
        assertEquals("Ann Lee", routeBarDestination(server.addShare("1001", "1002", "device-1", geoloc())));
        assertEquals("Cara Diaz", routeBarDestination(server.addShare("1003", "1002", "device-3", geoloc())));
    }

    /**
     * Follows the share's link as the app receives it and returns the destination of the route bar.
     */
    private String routeBarDestination(String shareID) throws Exception {
        // The link reaches UrlReceiver as a smart action intent; after idling, the fetch screen is
        // the next started activity.
        new UrlReceiver().onReceive(application, NavigationIntentFactory.newSmartActionIntent(Uri.parse("pga2017://routetosharedlocation/" + shareID)));
        ShadowLooper.idleMainLooper();
        Intent fetch = shadowOf(application).getNextStartedActivity();
        Robolectric.buildActivity(FetchPeopleFinderDataActivity.class, fetch).setup();
        Intent started = null;
        // Polls up to 500 times with 10 ms sleeps, about five seconds, while the fetch runs off
        // the main thread, until the map activity has been started.
        for (int wait = 0; wait < 500 && started == null; wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            started = shadowOf(application).getNextStartedActivity();
        }
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        return ((TextView) map.findViewById(R.id.destination_location)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static JSONObject geoloc() {
        JSONObject geoloc = new JSONObject();
        geoloc.put("latitude", GeolocFixture.LATITUDE);
        geoloc.put("longitude", GeolocFixture.LONGITUDE);
        geoloc.put("altitude", 0.0);
        geoloc.put("accuracy", 3.0);
        geoloc.put("bearing", 0.0);
        return geoloc;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void openedPushOfASharedLocationWaitsForItsDataAndOtherPushesPassStraightOn() throws Exception {
        final List<String> opened = new ArrayList<String>();
        // A proxy records each listener call as the method name and the push's smartAction.
        // Decorator wraps that proxy with every PushNotificationListenerDecorator implementation,
        // so pushes pass through the registered decorators before they reach it.
        PushNotificationEventListener listener = (PushNotificationEventListener) Decorator.decorate(
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PushNotificationEventListener.class },
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                opened.add(method.getName() + " " + ((Bundle) ((PushNotificationIntentDecorator) args[1]).getPushMessage()).getString("smartAction"));
                                return null;
                            }
                        })).withImplementationsOf(PushNotificationListenerDecorator.class);
        // This share carries only a latitude and a longitude.
        JSONObject geoloc = new JSONObject();
        geoloc.put("latitude", GeolocFixture.LATITUDE);
        geoloc.put("longitude", GeolocFixture.LONGITUDE);
        String shareID = server.addShare("1002", "1001", "device-2", geoloc);

        // The shared-location push is held until its data arrives, while the exhibitor push
        // reaches the listener at once. So right after both calls only the second one is recorded.
        listener.onNotificationOpened(application, push("pga2017://routeToSharedLocation/" + shareID));
        listener.onNotificationOpened(application, push("pga2017://exhibitordetail/1"));
        assertEquals("[onNotificationOpened pga2017://exhibitordetail/1]", opened.toString());
        // Polls until the held push is released as the second recorded entry.
        for (int wait = 0; wait < 500 && opened.size() < 2; wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("onNotificationOpened pga2017://routeToSharedLocation/" + shareID, opened.get(1));

        // the sharer, an exhibitor, is found at his booth by the map's place search
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        ((ClearableEditText) search.findViewById(R.id.location_selection_box)).setText("bob");
        // Child 1 of the container is the results list; the search finds exactly one place.
        LocationListView places = (LocationListView) ((LinearLayout) search.findViewById(R.id.location_search_view_container)).getChildAt(1);
        assertEquals(1, places.getAdapter().getCount());
    }

    /**
     * Minimal push whose message text and bundle both carry the smart action; the recording proxy
     * reads the value back from the bundle.
     */
    private static PushNotificationIntentDecorator push(final String smartAction) {
        final Bundle message = new Bundle();
        message.putString("smartAction", smartAction);
        return new PushNotificationIntentDecorator() {
            @Override
            public String getMessage() {
                return smartAction;
            }

            @Override
            public Object getPushMessage() {
                return message;
            }
        };
    }

    /**
     * Finds the registered ShareLocationFetchDataIntentDecorator among all intent decorators and
     * runs the map broadcast through it. It checks that this starts the fetch screen instead of
     * the map. It then builds that screen and polls the main looper, up to 500 times 10 ms, until
     * the screen is finishing. The screen must not be destroyed yet when it is returned.
     */
    private Activity routeTo(String shareID) throws InterruptedException {
        Intent mapIntent = MapIntentFactory.buildSharedLocationBroadcastIntent(application, "hall_a", shareID);
        ShareLocationFetchDataIntentDecorator decorator = null;
        // When several decorators match, the last one returned is kept.
        for (IntentDecorator registered : PluginFactory.createAllIntentDecorator()) {
            if (registered instanceof ShareLocationFetchDataIntentDecorator) {
                decorator = (ShareLocationFetchDataIntentDecorator) registered;
            }
        }
        decorator.decorate(new BroadcastIntentDelegator(mapIntent), application).processIntent(application);
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(FetchPeopleFinderDataActivity.class.getName(), next.getComponent().getClassName());
        Activity fetch = Robolectric.buildActivity(FetchPeopleFinderDataActivity.class, next).setup().get();
        for (int wait = 0; wait < 500 && !fetch.isFinishing(); wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(fetch.isDestroyed());
        return fetch;
    }
}
