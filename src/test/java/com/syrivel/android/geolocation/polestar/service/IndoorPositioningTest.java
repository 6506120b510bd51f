/*
 * Drives PoleStar positioning under Robolectric through NaoSite, which records each service handle
 * the app creates and lets the test push fixes, sync failures and calibration requests. Page
 * events posted on the page bus and application lifecycle events decide when handles are created,
 * started and stopped. The map's GeolocationService turns fixes into selected, changed and lost
 * positions and passes them to an attached Recorder, which writes them as strings into heard. Each
 * test starts from a reset NaoSite, a show open today and location features on, and clears stored
 * preferences afterwards.
 */
package com.syrivel.android.geolocation.polestar.service;

import static com.syrivel.android.geolocation.polestar.GeolocFixture.LATITUDE;
import static com.syrivel.android.geolocation.polestar.GeolocFixture.LONGITUDE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.polestar.naosdk.api.external.NAOERRORCODE;
import com.polestar.naosdk.api.external.NAOServiceHandle;
import com.polestar.naosdk.api.external.NaoSite;
import com.syrivel.android.geolocation.polestar.GeolocFixture;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.event.BaseEventBus;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * PoleStar positioning: the client the lifecycle handler makes on the first page, the NAO fixes it
 * forwards, and the geolocation service of the map that turns them into positions.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorPositioningTest {

    private ATouchApplication application;
    private BaseEventBus pageEvents;
    /**
     * Filled by Recorder: a position event becomes "event floorplan x y bearing" with rounded
     * coordinates, and the other callbacks add a bare word.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void openShow() throws Exception {
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        // Clears handles and fix state left by an earlier test, since the assertions below count
        // and index handles from zero.
        NaoSite.reset();
        GeolocFixture.openShowToday(application);
        GeolocFixture.setLocationFeatures(application, true);
        pageEvents = GeolocFixture.pageEvents(application);
    }

    @After
    public void forgetPreferences() throws Exception {
        GeolocFixture.forgetPreferences();
    }

    @Test
    public void fixesInsideTheHallBecomeMapPositionsAndALostFixTheLastKnownOne() {
        // The loader page alone creates no client; only the later ordinary page does.
        pageEvents.post(new OnCreateEvent(ApplicationLoaderActivity.class));
        assertTrue(NaoSite.getHandles(application).isEmpty());
        pageEvents.post(new OnCreateEvent(Activity.class));
        // Client creation runs on the main looper, so the handles appear only after idling.
        ShadowLooper.idleMainLooper();
        List<NAOServiceHandle> handles = NaoSite.getHandles(application);
        // The client opens two handles, both running, and the first carries the show's API key.
        assertEquals(2, handles.size());
        assertTrue(handles.get(0).isRunning() && handles.get(1).isRunning());
        assertEquals("sample-show-site", handles.get(0).getApiKey());
        application.postApplicationEvent(new OnResumeEvent());

        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // attach registers the Recorder before start, so the first fix is already heard.
        GeolocationService service = PluginAbstractFactory.newGeoLocationService().newGeoLocalizationBinder(map)
                .attach(new Recorder()).start();
        service.requestLocation();
        // Two fixes at the same point: the first yields "selected" and the second "changed", both
        // on hall_a at 108, 86 and with no bearing, written as '-'.
        NaoSite.fix(LATITUDE, LONGITUDE, 0.4, 20f, null);
        NaoSite.fix(LATITUDE, LONGITUDE, 0.4, 2f, null);
        NaoSite.requireCompassCalibration();
        ShadowLooper.idleMainLooper();
        assertEquals("[selected hall_a 108 86 -, changed hall_a 108 86 -, calibration]", heard.toString());

        // Bluetooth off: the last fix is the last known position, also after a pause and resume.
        heard.clear();
        // The pause and then the loss of location features give one "lost" event, and the resume
        // gives another, both at the last fix's position 108, 86.
        application.postApplicationEvent(new OnPauseEvent());
        GeolocFixture.setLocationFeatures(application, false);
        ShadowLooper.idleMainLooper();
        application.postApplicationEvent(new OnResumeEvent());
        ShadowLooper.idleMainLooper();
        assertEquals("[lost hall_a 108 86 -, lost hall_a 108 86 -]", heard.toString());

        // Without the location features the user picks the position by hand.
        service.requestLocation();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        service.stop();
    }

    @Test
    public void clientRetriesAFailedSyncStopsWithTheLastPageAndRestartsAfterAnUpdate() {
        // Every sync fails with GENERIC_ERROR until this is cleared, so the first handle does not
        // run.
        NaoSite.setSyncFailure(NAOERRORCODE.GENERIC_ERROR);
        pageEvents.post(new OnCreateEvent(Activity.class));
        ShadowLooper.idleMainLooper();
        assertFalse(NaoSite.getHandles(application).get(0).isRunning());
        NaoSite.setSyncFailure(null);
        // Five seconds of main looper time let the retry run; it adds two handles to the first
        // two, and the one at index 3 is running.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<NAOServiceHandle> handles = NaoSite.getHandles(application);
        assertEquals(4, handles.size());
        NAOServiceHandle location = handles.get(3);
        assertTrue(location.isRunning());

        // The page starts, the loader stops, the app leaves and comes back, and leaves again.
        application.postApplicationEvent(new OnStartEvent());
        application.postApplicationEvent(new OnStopEvent());
        // The assertions show that running follows the started pages. The first stop only balances
        // the start just posted, so the client keeps running. The second stop stops it, and from
        // then on each start and stop toggles it.
        assertTrue(location.isRunning());
        application.postApplicationEvent(new OnStopEvent());
        assertFalse(location.isRunning());
        application.postApplicationEvent(new OnStartEvent());
        assertTrue(location.isRunning());
        application.postApplicationEvent(new OnStopEvent());
        assertFalse(location.isRunning());

        // An applied update restarts the client with the configuration read again.
        application.postApplicationEvent(new OnStartEvent());
        new NaoPostUpdateTask().onUpdateApplied(application);
        ShadowLooper.idleMainLooper();
        handles = NaoSite.getHandles(application);
        assertEquals(6, handles.size());
        assertFalse(location.isRunning());
        assertTrue(handles.get(5).isRunning());
    }

    /**
     * Turns each listener callback into one entry of heard; position callbacks go through hear.
     */
    private class Recorder implements GeolocationServiceListener {

        private void hear(String what, GeolocationPosition position) {
            final StringBuilder bearing = new StringBuilder();
            // Appends a rotation rounded to a whole number, or '-' when the position has no
            // bearing.
            position.applyBearing(new GeolocationPosition.BearingStrategy() {
                @Override
                public void rotate(float value) {
                    bearing.append(Math.round(value));
                }

                @Override
                public void noBearingAvailable() {
                    bearing.append('-');
                }
            });
            // Coordinates are rounded so the expected strings do not depend on float digits.
            heard.add(what + " " + position.getFloorplan() + " " + Math.round(position.getX()) + " "
                    + Math.round(position.getY()) + " " + bearing);
        }

        @Override
        public void onLocationChanged(GeolocationPosition position) {
            hear("changed", position);
        }

        @Override
        public void onLocationSelected(GeolocationPosition position) {
            hear("selected", position);
        }

        @Override
        public void onLocationLost(GeolocationPosition position) {
            hear("lost", position);
        }

        @Override
        public void onUserLocationUnreachable() {
            heard.add("unreachable");
        }

        @Override
        public void onRequireCalibration() {
            heard.add("calibration");
        }
    }
}
