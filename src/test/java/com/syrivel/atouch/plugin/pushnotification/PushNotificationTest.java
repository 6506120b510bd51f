/*
 * Exercises the push client end to end under Robolectric against a local UnifiedPush server that
 * is started once for the class. startClient runs the push start-up task, then waits until the
 * server holds an installation for this device's alias and the token is kept either in preferences
 * or in the user data. The tests send messages through the server and poll notifications, started
 * activities and broadcasts, idling the main looper between rounds. Static state left by earlier
 * applications in the process is reset before each test. After each test the push setting is
 * turned off so the client leaves.
 */
package com.syrivel.atouch.plugin.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.preferences.PushPreferencesActivity;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.stubs.push.UnifiedPushServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The push client from the application's start-up task: registration with the UnifiedPush
 * stand-in, messages shown as notification or popup whose button runs the smart action, the token
 * moved to the user data at login, and the push settings that stop the client.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * JUnit creates the test object anew for each test, so this field always holds the current
     * test's application.
     */
    private final ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();
    /**
     * Shared by all tests and started in startServer before any of them runs.
     */
    private static UnifiedPushServer server;
    /**
     * This device's installation id. The server files the installation under it, and the client is
     * expected to keep it as the token.
     */
    private String alias;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new UnifiedPushServer(8731, UnifiedPushServer.sampleVariants()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetEarlierApplications() throws Exception {
        // SharedPreferencesWrapper keeps the preferences of the first application of the process.
        Field preferences = SharedPreferencesWrapper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // A static field, so there is no instance to pass. Setting it to null makes the wrapper
        // open the preferences of this test's application.
        preferences.set(null, null);
        // The message handlers of clients of earlier applications whose registration never ended.
        Field handlers = RegistrarManager.class.getDeclaredField("mainThreadHandlers");
        handlers.setAccessible(true);
        ((List<?>) handlers.get(null)).clear();
        alias = Installation.id(application);
    }

    @After
    public void stopClient() {
        // Turned off in the settings, the client of this test leaves the message handlers.
        new SharedPreferencesWrapper(application).writeBoolean(application.getString(R.string.push_notification_enabled_preference), false);
        application.postApplicationEvent(new OnPreferencesEvent());
        idle();
    }

    @Test
    public void registersAtStartWithTheCategoriesAndKeepsTheToken() throws Exception {
        startClient();

        UnifiedPushServer.Installation installation = server.getInstallation(alias);
        // Before the show database is in place, the variant of push-config.json.
        assertEquals("app-android", installation.variantID);
        assertEquals("ANDROID", installation.deviceType);
        assertTrue(installation.deviceToken.startsWith("402468230915:"));
        // Six categories in all: the login state first, the version tag last, and the two
        // geolocation ones among them.
        assertEquals("logged_out", installation.categories.get(0));
        assertTrue(installation.categories.contains("geolocation_not_running"));
        assertTrue(installation.categories.contains("geolocation_enabled"));
        assertEquals("version-1.0", installation.categories.get(installation.categories.size() - 1));
        assertEquals(6, installation.categories.size());
        // While logged out, the token is kept in preferences under urban_token.
        assertEquals(alias, new SharedPreferencesWrapper(application).readString("urban_token"));
    }

    @Test
    public void registersWithTheShowDatabasesVariantAndKeepsALoggedUsersTokenInTheUserData() throws Exception {
        // Once the show database exists, the variant comes from it instead of push-config.json.
        DatabaseService.createShowLocalizedDatabase(application);
        logIn("u-1");
        startClient();

        UnifiedPushServer.Installation installation = server.getInstallation(alias);
        assertEquals("pga2017-android", installation.variantID);
        assertEquals("logged_in", installation.categories.get(0));
        // While logged in, the token goes to the user data and the preference is left empty.
        assertEquals("", new SharedPreferencesWrapper(application).readString("urban_token"));
        assertEquals(alias, storedToken());
    }

    @Test
    public void aMessageInTheBackgroundIsANotificationWhoseTapOpensThePopupThatRunsTheSmartAction() throws Exception {
        startClient();
        // An empty process list means the app is not in the foreground, so the message becomes a
        // notification rather than a popup.
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        Map<String, String> message = new HashMap<String, String>();
        message.put("alert", "Keynote moved to hall B");
        message.put("smartAction", "showsettings");
        message.put("smartActionTitle", "See");
        message.put("isModal", "true");
        // send returns the message id, which the server lists as opened once the popup reports it.
        String id = server.send(alias, message);

        Notification notification = awaitNotification("Keynote moved to hall B");
        // Firing the notification's pending intent opens the popup activity with the message text.
        notification.contentIntent.send();
        idle();
        Intent popup = shadowOf(application).getNextStartedActivity();
        assertEquals(PopupMessageDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Keynote moved to hall B", popup.getStringExtra(Client.INTENT_MESSAGE_TEXT));

        Robolectric.buildActivity(PopupMessageDialogActivity.class, popup).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("See", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button shows the smart action title. Clicking it broadcasts the smart
        // action intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent smartAction = null;
        // Keeps the last SMART_ACTION broadcast and ignores any other broadcasts.
        for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
            if ("com.syrivel.intent.action.SMART_ACTION".equals(broadcast.getAction())) {
                smartAction = broadcast;
            }
        }
        // The smart action from the message becomes the host part of the broadcast's data URI.
        assertEquals("pga2017://showsettings", smartAction.getDataString());
        // The receiver the manifest names for the smart action runs it.
        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(smartAction, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(application, smartAction);
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The message counts as opened on the server, by its id.
        awaitOpened(id);
    }

    @Test
    public void aModalMessageInTheForegroundOpensThePopupAndAnotherUsersMessageIsDropped() throws Exception {
        startClient();
        // Foreground importance for this package makes the app count as being in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process);
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(processes);

        // Addressed to user u-2 while no user is logged in, this message is dropped: it starts no
        // popup and adds no notification.
        Map<String, String> other = new HashMap<String, String>();
        other.put("alert", "For someone else");
        other.put("userId", "u-2");
        server.send(alias, other);
        Map<String, String> modal = new HashMap<String, String>();
        modal.put("alert", "Doors open");
        String id = server.send(alias, modal);
        Map<String, String> notModal = new HashMap<String, String>();
        notModal.put("alert", "Lunch served");
        // isModal "No" makes a notification even in the foreground. The message without isModal
        // opened the popup.
        notModal.put("isModal", "No");
        server.send(alias, notModal);

        // Waiting for the last message's notification before checking the popup relies on the
        // three messages being handled in send order.
        awaitNotification("Lunch served");
        Intent popup = shadowOf(application).getNextStartedActivity();
        assertEquals(PopupMessageDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Doors open", popup.getStringExtra(Client.INTENT_MESSAGE_TEXT));
        // Exactly one popup: the other user's message started nothing.
        assertNull(shadowOf(application).getNextStartedActivity());
        // Only the non-modal message produced a notification.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
        awaitOpened(id);

        // Without a smart action the popup only closes.
        Robolectric.buildActivity(PopupMessageDialogActivity.class, popup).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // There is no smart action, so the positive button is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void loginMovesTheTokenKeptWhileLoggedOutToTheUserData() throws Exception {
        DatabaseService.createShowLocalizedDatabase(application);
        startClient();
        logIn("u-1");
        // The provider's login copies the token kept in preferences while logged out into the user
        // data.
        assertTrue(logInThroughTheProvider());
        assertEquals(alias, storedToken());

        // An empty token leaves the stored one; a new token replaces it.
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(application);
        preferences.writeString("urban_token", "");
        assertTrue(logInThroughTheProvider());
        assertEquals(alias, storedToken());
        preferences.writeString("urban_token", "renewed");
        assertTrue(logInThroughTheProvider());
        assertEquals("renewed", storedToken());
    }

    private boolean logInThroughTheProvider() {
        // A one-element array lets the anonymous listener set the result. It is read as soon as
        // login returns, so only a callback made before that counts.
        final boolean[] succeeded = new boolean[1];
        LoginService.createProvider(application).login(new LoginListener() {
            @Override
            public void onSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        return succeeded[0];
    }

    @Test
    public void thePushSettingsOpenedFromTheSettingsStopTheClient() throws Exception {
        startClient();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The preference fragment sits in the activity's content view.
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        Preference button = fragment.findPreference("push_preferences_button");
        // Calls the click listener directly instead of tapping, and the listener starts
        // PushPreferencesActivity.
        button.getOnPreferenceClickListener().onPreferenceClick(button);
        Intent open = shadowOf(application).getNextStartedActivity();
        assertEquals(PushPreferencesActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<PushPreferencesActivity> push = Robolectric.buildActivity(PushPreferencesActivity.class, open).setup();
        PreferenceFragment pushFragment = (PreferenceFragment) push.get().getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference enabled = (CheckBoxPreference) pushFragment.findPreference(application.getString(R.string.push_notification_enabled_preference));
        assertTrue(enabled.isChecked());
        // The change listener is called by hand and the box is then unchecked. The activity is
        // paused and stopped and the looper idled before the service state is read.
        enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, false);
        enabled.setChecked(false);
        push.pause().stop();
        idle();
        assertFalse(new PushPreferencesProvider(application).serviceEnabled());

        Map<String, String> message = new HashMap<String, String>();
        message.put("alert", "Not shown");
        server.send(alias, message);
        // Gives a message half a second of real time to arrive, then idles. A stopped client must
        // show nothing.
        Thread.sleep(500);
        idle();
        assertEquals(0, shadowOf(notificationManager()).getAllNotifications().size());
    }

    /**
     * Runs the registered push start-up task as the application's start does, with a client of
     * this application, and waits for the registration to complete.
     */
    private void startClient() throws Exception {
        // The client is static in StartupTask, so it can outlive the application it was created
        // for.
        Field field = StartupTask.class.getDeclaredField("pushNotificationClient");
        field.setAccessible(true);
        Client client = (Client) field.get(null);
        // Reuses the client only if it belongs to this test's application. Otherwise it clears the
        // field and runs the StartupTask found among the registered start-up tasks, as the
        // application's start does.
        if (client == null || client.getContext() != application) {
            field.set(null, null);
            boolean registered = false;
            for (ApplicationStartupTask task : PluginFactory.implementationsOf(ApplicationStartupTask.class)) {
                if (task instanceof StartupTask) {
                    task.run(application);
                    registered = true;
                }
            }
            // Fails if none of the registered start-up tasks is a StartupTask.
            assertTrue(registered);
        }
        // Up to 500 rounds of a 20 ms real sleep plus a looper idle, about 10 s in all, for the
        // registration to reach the server and the token to be stored.
        for (int i = 0; i < 500 && !isRegistered(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(server.getInstallation(alias));
    }

    private boolean isRegistered() throws Exception {
        // Registered means the server has the installation and the alias is stored as the token,
        // in preferences when logged out or in the user data when logged in.
        return server.getInstallation(alias) != null
                && (alias.equals(new SharedPreferencesWrapper(application).readString("urban_token")) || alias.equals(storedToken()));
    }

    private Notification awaitNotification(String text) throws InterruptedException {
        // Scans every notification for matching content text, for up to 500 rounds of 20 ms, then
        // fails naming the text.
        for (int i = 0; i < 500; i++) {
            for (Notification notification : shadowOf(notificationManager()).getAllNotifications()) {
                if (text.equals(shadowOf(notification).getContentText().toString())) {
                    return notification;
                }
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("No notification " + text);
    }

    private void awaitOpened(String id) throws InterruptedException {
        // Polls the server's opened ids for up to 250 rounds of 20 ms, about 5 s, without idling
        // the looper.
        for (int i = 0; i < 250 && !server.getOpenedMessageIds().contains(id); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.getOpenedMessageIds().contains(id));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void logIn(String userId) {
        // Marks a user as logged in by writing the logged flag, the id and the login to the
        // logged_user preferences. commit writes synchronously, so the change is visible at once.
        application.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit()
                .putBoolean("logged", true).putString("id", userId).putString("login", "ann@example.com").commit();
    }

    private String storedToken() {
        final String[] token = new String[1];
        // Queries the user data for the token's class and group. onSuccess keeps its content, and
        // a failure leaves null. The value is read as soon as execute returns.
        UserDataQuery.newQuery(application).forClass(DatabaseToken.DATABASE_CLASS_TYPE).andGroupName(DatabaseToken.DATABASE_GROUP_TYPE)
                .execute(new UserDataProvider.ResultStrategy<DatabaseToken>() {
                    @Override
                    public void onSuccess(DatabaseToken stored) {
                        token[0] = stored.getContent();
                    }

                    @Override
                    public void onFail() {
                    }
                }, new UserDataFactory<DatabaseToken>() {
                    @Override
                    public DatabaseToken create() {
                        return new DatabaseToken();
                    }
                });
        return token[0];
    }

    private static void idle() {
        // Runs every task due on the main looper now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

