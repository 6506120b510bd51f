/*
 * Tests the user-data synchronizer against two local servers: a login server on port 8711 with
 * sample accounts, and a sync server on a free port that checks logins against it.
 * LocalUserDataService points the full and partial sync URLs at the sync server, and handle() runs
 * an intent synchronously on a freshly created service. Each test writes data through
 * UserDataProvider or the page-script actions, runs sync intents, and checks the server's records,
 * its sync count, and whether local rows are dirty, meaning update_dt is later than last_sync_dt.
 */
package com.syrivel.atouch.infrastructure.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.statistics.infrastructure.service.StatisticsService;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginResultWriter;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.js.action.ActionFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.stubs.login.LoginServer;
import com.syrivel.stubs.sync.UserDataSyncServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The user data synchronizer, started by the intents of SynchronizerIntentFactory, against the sync
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataServiceTest {

    /** The service with its sync URLs pointing at the stand-in. */
    public static class LocalUserDataService extends UserDataService {
        /**
         * Static because Robolectric creates the service instances; it must be set before handle()
         * and reset whenever the sync server restarts on a new port.
         */
        static String serverUrl;

        @Override
        protected void initialize(Context context) {
            // The wrapped context returns Resources whose getString swaps only the two sync URL
            // ids; every other id falls through to the real resources.
            super.initialize(new ContextWrapper(context) {
                @Override
                public Resources getResources() {
                    final Resources resources = super.getResources();
                    // The replacement shares the real assets, display metrics and configuration,
                    // so other lookups behave as before.
                    return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                        @Override
                        public String getString(int id) {
                            if (id == R.string.full_sync_url) {
                                return serverUrl + UserDataSyncServer.FULL_PATH;
                            }
                            return id == R.string.partial_sync_url ? serverUrl + UserDataSyncServer.PARTIAL_PATH : resources.getString(id);
                        }
                    };
                }
            });
        }
    }

    private static final String ANN = "ann@example.com";

    /**
     * The login server listens on the fixed port 8711, so this URL is known before the sync server
     * is started with it.
     */
    private static final String LOGIN_URL = "http://127.0.0.1:8711" + LoginServer.LOGIN_PATH;

    private Application context;
    private LoginServer loginServer;
    private UserDataSyncServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(context);
        loginServer = new LoginServer(8711, LoginServer.sampleAccounts()).start();
        server = new UserDataSyncServer(0, LOGIN_URL).start();
        LocalUserDataService.serverUrl = "http://127.0.0.1:" + server.getPort();
        // The login result supplies the user id written into user_data rows, "1001" here; marking
        // the login data as logged comes after it.
        new PreferencesLoginResultWriter().write(context, new JSONObject("{\"id\":\"1001\",\"name\":\"Ann Lee\"}"));
        new PreferencesLoginDataWriter(context, ANN, "visit2017").markAsLogged();
    }

    @After
    public void stopServer() {
        server.stop();
        loginServer.stop();
    }

    @Test
    public void sendsEachWriteToTheServer() {
        // Each write starts a sync service, and that intent is picked out below from among the
        // statistics services.
        String key = UserDataProvider.insert(context, new ShortList(1, TargetType.EXHIBITOR, "regular"));
        handle(nextStartedSync());
        // The server stored the shortlist under class flag_ex, the row got the logged user's id,
        // the row is clean, and SYNC_FINISHED was broadcast.
        assertEquals("flag_ex", server.getRecord(ANN, key).get("class"));
        assertEquals("1001", column(key, "user_id"));
        assertFalse(isDirty(key));
        assertEquals(UserDataService.SYNC_FINISHED, shadowOf(context).getBroadcastIntents().get(0).getAction());

        // Deleting only marks the row dirty; the next sync sends a positive delete_dt.
        UserDataProvider.delete(context, key);
        assertTrue(isDirty(key));
        handle(nextStartedSync());
        assertTrue(Long.parseLong((String) server.getRecord(ANN, key).get("delete_dt")) > 0);
        assertFalse(isDirty(key));

        // logout: the last changes are sent, then the user data is deleted
        String noteKey = UserDataProvider.insert(context, new ShortList(2, TargetType.PRODUCT, "regular"));
        handle(SynchronizerIntentFactory.buildLogout(context));
        assertEquals("product", server.getRecord(ANN, noteKey).get("target_type"));
        // A data id of 0 means the local row no longer exists.
        assertEquals(0, (int) UserDataProvider.dataIDFromSherpaKey(context, noteKey));
    }

    @Test
    public void anAccountRegisteredSinceSyncsUnderItsUserIdButNotWithAWrongPassword() throws Exception {
        // Registers a new account through a plain GET on the login server, with the @ of the login
        // percent-encoded.
        new URL("http://127.0.0.1:8711" + LoginServer.REGISTER_PATH + "?login=carl%40example.com&password=secret99").openStream().close();
        // With a wrong password the sync is refused and the row stays dirty.
        new PreferencesLoginDataWriter(context, "carl@example.com", "wrong").markAsLogged();
        String key = UserDataProvider.insert(context, new ShortList(1, TargetType.EXHIBITOR, "regular"));
        handle(SynchronizerIntentFactory.buildPartialSync(context));
        assertTrue(isDirty(key));

        // With the right password the logout sync succeeds: the record carries the id the login
        // server gave the registered account, not the 1001 written in setUp, and the local data is
        // deleted.
        new PreferencesLoginDataWriter(context, "carl@example.com", "secret99").markAsLogged();
        handle(SynchronizerIntentFactory.buildLogout(context));
        assertEquals("1003", server.getRecord("carl@example.com", key).get("user_id"));
        assertEquals(0, (int) UserDataProvider.dataIDFromSherpaKey(context, key));
    }

    @Test
    public void fullSyncBringsTheServersRecordsAtMostOncePerInterval() throws Exception {
        Map<String, Object> booked = new HashMap<String, Object>();
        booked.put("sherpa_key", "SRV00001");
        booked.put("class", "scheduled_ex");
        booked.put("group_name", "agenda");
        booked.put("target_type", "session");
        booked.put("target_id", "3");
        booked.put("pl_int2", "-1");
        booked.put("pl_dt1", "2031-06-11 11:00:00");
        booked.put("pl_dt2", "2031-06-11 12:00:00");
        booked.put("pl_str1", "Lighting trends");
        booked.put("update_dt", "1000");
        booked.put("delete_dt", "0");
        // Fields follow the user_data columns; the asserts below show pl_str1 becoming the
        // appointment's subject and target_type session its type.
        server.putRecord(ANN, booked);

        handle(SynchronizerIntentFactory.buildFullSync(context));
        Appointment appointment = new Appointment();
        UserDataProvider.getEntityBySherpaKey(context, "SRV00001", appointment);
        assertEquals("Lighting trends", appointment.getSubject());
        assertEquals(Appointment.AgendaAppointmentType.SESSION, appointment.getType());
        assertFalse(isDirty("SRV00001"));
        // One sync reached the server; the second full sync below does not, because it falls
        // within the interval.
        assertEquals(1, server.getSyncCount());
        // the page script finds the user's synced records
        assertEquals("SRV00001", ((JSONArray) answer(ActionFactory.newFindUserData(context), "{\"class\":\"scheduled_ex\"}"))
                .getJSONObject(0).getString("sherpa_key"));

        handle(SynchronizerIntentFactory.buildFullSync(context));
        assertEquals(1, server.getSyncCount());
    }

    @Test
    public void templatePagesCreateAndDeleteTheUsersDataButNotAGuest() throws Exception {
        // The create action answers with an array holding the stored record, including its new
        // sherpa_key.
        JSONObject note = ((JSONArray) answer(ActionFactory.newCreateUserData(context),
                "{\"class\":\"text_ex\",\"group_name\":\"note\",\"target_type\":\"exhibitor\",\"target_id\":3,\"pl_str1\":\"Ask for colours\"}")).getJSONObject(0);
        assertEquals("Ask for colours", column(note.getString("sherpa_key"), "pl_str1"));
        assertEquals("note", note.getString("group_name"));

        String key = UserDataProvider.insert(context, new ShortList(1, TargetType.EXHIBITOR, "regular"));
        handle(SynchronizerIntentFactory.buildPartialSync(context));
        // Deleting by group and target answers with the deleted records; the row is hidden from
        // containUserData yet kept dirty so the delete can be synced.
        JSONArray deleted = (JSONArray) answer(ActionFactory.newDeleteUserData(context),
                "{\"group_name\":\"shortlist\",\"target_type\":\"exhibitor\",\"target_id\":1}");
        assertEquals(key, deleted.getJSONObject(0).getString("sherpa_key"));
        assertFalse(UserDataProvider.containUserData(context, 1, TargetType.EXHIBITOR, ShortList.DATABASE_CLASS_TYPE, ShortList.DATABASE_GROUP_TYPE));
        assertTrue(isDirty(key));

        // The row count is taken before the login preferences are cleared, so the guest's failed
        // create can be shown to add no row.
        String rows = SQLiteQueryFactory.buildShowDataQuery(context, "SELECT COUNT(*) FROM user_data").execForString();
        context.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().clear().commit();
        JSONObject guest = (JSONObject) answer(ActionFactory.newCreateUserData(context), "{\"class\":\"text_ex\",\"group_name\":\"note\"}");
        assertEquals("USER_ERROR", guest.getJSONObject("error").getString("code"));
        assertEquals(rows, SQLiteQueryFactory.buildShowDataQuery(context, "SELECT COUNT(*) FROM user_data").execForString());
    }

    @Test
    public void aFailedSyncLeavesTheRecordsDirty() throws Exception {
        String key = UserDataProvider.insert(context, new ShortList(2, TargetType.PRODUCT, "regular"));
        // The server is stopped before the sync so that it fails.
        server.stop();
        handle(SynchronizerIntentFactory.buildPartialSync(context));
        assertTrue(isDirty(key));
        // the logout sync fails too, so the data is kept
        handle(SynchronizerIntentFactory.buildLogout(context));
        assertTrue(isDirty(key));

        // The row is still present after the failed logout.
        assertTrue(UserDataProvider.dataIDFromSherpaKey(context, key) > 0);

        // nobody logged: nothing is sent, even with the server back
        server = new UserDataSyncServer(0, LOGIN_URL).start();
        // The new server has a new free port, so the static URL must follow it.
        LocalUserDataService.serverUrl = "http://127.0.0.1:" + server.getPort();
        context.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit().clear().commit();
        handle(SynchronizerIntentFactory.buildPartialSync(context));
        assertEquals(0, server.getSyncCount());
        assertTrue(isDirty(key));

        // The delete sync removes local data without any login or server call.
        handle(SynchronizerIntentFactory.buildDeleteSync(context));
        assertEquals(0, (int) UserDataProvider.dataIDFromSherpaKey(context, key));
    }

    /**
     * The service is created by Robolectric but the intent is handled on the test thread; idling
     * the main looper then delivers whatever it posted, such as the SYNC_FINISHED broadcast.
     */
    private void handle(Intent intent) {
        LocalUserDataService service = Robolectric.buildService(LocalUserDataService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return the next service started but the statistics service (each sync also sends its statistics)
     */
    private Intent nextStartedSync() {
        Intent intent = shadowOf(context).getNextStartedService();
        // Only explicit intents to StatisticsService are skipped; an intent with no component is
        // returned as it is.
        while (intent != null && intent.getComponent() != null
                && StatisticsService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(context).getNextStartedService();
        }
        return intent;
    }

    /**
     * @return what the page script's handler answers to the given JSON
     */
    private static Object answer(WebViewJavascriptBridge.WVJBHandler handler, String json) {
        // Single-slot holder for the callback value; the result is null if the handler has not
        // called back by the time handle returns.
        final Object[] answer = new Object[1];
        handler.handle(json, new WebViewJavascriptBridge.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                answer[0] = data;
            }
        });
        return answer[0];
    }

    private boolean isDirty(String key) {
        // Strictly greater: e.g. update_dt 1200 against last_sync_dt 1000 is dirty, while equal
        // values are clean.
        return Long.parseLong(column(key, "update_dt")) > Long.parseLong(column(key, "last_sync_dt"));
    }

    private String column(String key, String column) {
        // The column name is concatenated into the SQL and only the key is bound, so only column
        // names chosen by these tests are passed.
        return SQLiteQueryFactory.buildShowDataQuery(context, "SELECT " + column + " FROM user_data WHERE sherpa_key = :key")
                .addStringParam(":key", key).execForString();
    }
}
