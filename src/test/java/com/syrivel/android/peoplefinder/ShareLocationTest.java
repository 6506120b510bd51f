/*
 * Shares the user's position with user 1002 through the ShareLocation smart action and checks what
 * reaches a local PeopleFinderServer. It then sends a position far from the aisles and checks that
 * it is refused. The smart action starts GeoLocationRequestActivity, and once that screen runs, a
 * NaoSite fix becomes the position. The share goes out as latitude and longitude, with the logged
 * user as sharer. Both outcomes are read from the toast text, which is awaited by polling the main
 * looper.
 */
package com.syrivel.android.peoplefinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.polestar.naosdk.api.external.NaoSite;
import com.syrivel.android.geolocation.polestar.GeolocFixture;
import com.syrivel.android.peoplefinder.task.ShareLocationAsyncTask;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.smartaction.command.ShareLocation;
import com.syrivel.stubs.peoplefinder.PeopleFinderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Share my location: the smart action asks for the user's position, which is sent to the people
 * finder server as the geographic location of the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    private PeopleFinderServer server;

    @Before
    public void startServer() throws Exception {
        server = new PeopleFinderServer(8721, "PGA2017", new File("stubs/www/people"), PeopleFinderServer.samplePeople(),
                PeopleFinderServer.sampleBooths()).start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        GeolocFixture.forgetPreferences();
    }

    @Test
    public void sharedPositionReachesTheServerAsTheFixAndAPositionFarFromTheAislesIsRefused() throws Exception {
        ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();
        // Resets NaoSite, opens the show for today and turns location features on, so positioning
        // can start.
        NaoSite.reset();
        GeolocFixture.openShowToday(application);
        GeolocFixture.setLocationFeatures(application, true);
        // Logs in user 1001 by writing the logged_user preferences directly; the share's sharer id
        // comes from here.
        application.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().putBoolean("logged", true)
                .putString("id", "1001").putString("login", "ann@example.com").commit();
        // Positioning is started and the app resumed before the share, so the fix below reaches a
        // running client.
        GeolocFixture.startPositioning(application);
        application.postApplicationEvent(new OnResumeEvent());

        // The smart action only asks for a position; after idling, the request screen is the next
        // started activity.
        new ShareLocation("1002").execute(application);
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(application).getNextStartedActivity();
        assertEquals(GeoLocationRequestActivity.class.getName(), request.getComponent().getClassName());
        // Setup starts the request, and the fix that follows answers it.
        Robolectric.buildActivity(GeoLocationRequestActivity.class, request).setup();
        NaoSite.fix(GeolocFixture.LATITUDE, GeolocFixture.LONGITUDE, 0, 2f, null);
        String message = awaitToast(application);

        assertEquals("Your location was shared.", message);
        assertEquals(1, server.getShares().size());
        PeopleFinderServer.Share share = server.getShares().get(0);
        assertEquals("1001", share.sharerID);
        assertEquals("1002", share.targetUserID);
        // The hall position goes out as the fix's geographic coordinates, matching within 1e-6.
        assertEquals(GeolocFixture.LATITUDE, ((Number) share.geoloc.get("latitude")).doubleValue(), 1e-6);
        assertEquals(GeolocFixture.LONGITUDE, ((Number) share.geoloc.get("longitude")).doubleValue(), 1e-6);

        // A booth corner 30 m from the nearest aisle node is not shared.
        new ShareLocationAsyncTask(application, MapPosition.newPosition(10, 10, "hall_a")).execute("1002");
        assertEquals("Your location could not be shared.", awaitToast(application));
        assertEquals(1, server.getShares().size());
    }

    /**
     * Clears the toast record first, so only a toast shown after the call counts. It polls up to
     * 500 times with 10 ms sleeps, then reads the text from the toastMessage view of the custom
     * toast layout.
     */
    private static String awaitToast(Application application) throws InterruptedException {
        ShadowToast.reset();
        for (int wait = 0; wait < 500 && ShadowToast.getLatestToast() == null; wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(com.syrivel.android.R.id.toastMessage)).getText().toString();
    }
}
