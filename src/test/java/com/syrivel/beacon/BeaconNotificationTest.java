/*
 * Drives the beacon alert flow under Robolectric. A fixture opens a show for today, enables
 * location features and starts positioning, and then NaoSite geofence entries post notifications
 * that the shadow notification manager counts. Stored preference flags decide whether an entry
 * posts anything. The last check sends each posted notification's content intent and reads the
 * booth that its broadcast routes to.
 */
package com.syrivel.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.polestar.naosdk.api.external.NaoSite;
import com.syrivel.android.geolocation.polestar.GeolocFixture;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A geofence alert of the NAO SDK shows the show's notification for that beacon, through the
 * user's filters, and opening it runs its smart action.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconNotificationTest {

    /**
     * Runs after each test, so the preference flags written below go through the fixture's
     * forgetting step before the next test starts.
     */
    @After
    public void forgetPreferences() throws Exception {
        GeolocFixture.forgetPreferences();
    }

    @Test
    public void alertShowsTheBeaconsNotificationOnceAndOpeningItRunsTheSmartAction() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // NaoSite is reset before the fixture setup, so earlier geofence entries do not carry into
        // this test.
        NaoSite.reset();
        GeolocFixture.openShowToday(application);
        GeolocFixture.setLocationFeatures(application, true);
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(application);
        preferences.writeBoolean("beacon_notification_enable", true);
        preferences.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", false);
        GeolocFixture.startPositioning(application);
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // A101's notification is for the show days only; B201's has no period.
        NaoSite.enterGeofence("A101");
        NaoSite.enterGeofence("B201");
        // Of the two entries, only one notification is posted, under id 2, and its text is the one
        // checked next.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification(2);
        assertEquals("Live demo at booth A101 in ten minutes.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With repeats off, entering B201 again after clearing posts nothing. Turning repeats on
        // lets the same entry post again, and disabling beacon notifications stops it once more.
        manager.cancelAll();
        NaoSite.enterGeofence("B201");
        assertEquals(0, notifications.size());
        preferences.writeBoolean("BEACON_NOTIFICATION_REPEATABLE", true);
        NaoSite.enterGeofence("B201");
        assertEquals(1, notifications.size());
        manager.cancelAll();
        preferences.writeBoolean("beacon_notification_enable", false);
        NaoSite.enterGeofence("B201");
        assertEquals(0, notifications.size());

        // opening a notification runs its smart action: a route to the booth of its id
        preferences.writeBoolean("beacon_notification_enable", true);
        // A102's entry posts under id 3, the notification checked second below.
        NaoSite.enterGeofence("A102");
        assertRoutesTo(application, "A101", shown);
        assertRoutesTo(application, "B202", notifications.getNotification(3));
    }

    /**
     * Sends the notification's content intent and idles the main looper so the broadcast is
     * delivered. It then hands the last broadcast to a UrlReceiver directly, idles again so the
     * receiver's work finishes, and reads the route-to-booth extra of the last broadcast intent.
     */
    private static void assertRoutesTo(Application application, String booth, Notification notification) throws Exception {
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        new UrlReceiver().onReceive(application, sent.get(sent.size() - 1));
        ShadowLooper.idleMainLooper();
        assertEquals(booth, sent.get(sent.size() - 1).getStringExtra(MapIntentFactory.ROUTE_TO_BOOTH));
    }
}
