/*
 * Tests BadgeCountWebService against a local notification count server on a free port. Three
 * notifications are queued for two users, and the count is expected to be 0 with nobody logged, 2
 * once the first user is logged, and 0 after the server stops.
 */
package com.syrivel.atouch.infrastructure.android.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.stubs.count.NotificationCountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The badge count of the logged user, asked to the count server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeCountWebServiceTest {

    private NotificationCountServer server;
    private String countUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so the URL can only be built from getPort after
        // start.
        server = new NotificationCountServer(0).start();
        countUrl = "http://127.0.0.1:" + server.getPort() + NotificationCountServer.COUNT_PATH;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void countsTheLoggedUsersNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        server.notify("ann", "Your meeting is confirmed");
        server.notify("ann", "New deal at A101");
        server.notify("bob", "Hello");
        BadgeCountWebService badgeCount = new BadgeCountWebService(context);

        // nobody logged: the server refuses, the count stays 0
        assertEquals(0, badgeCount.getCount(countUrl));

        new PreferencesLoginDataWriter(context, "ann", "secret&1").markAsLogged();
        // Two of the three notifications belong to the logged login.
        assertEquals(2, badgeCount.getCount(countUrl));
        // a server that cannot be reached gives 0
        server.stop();
        assertEquals(0, badgeCount.getCount(countUrl));
    }
}
