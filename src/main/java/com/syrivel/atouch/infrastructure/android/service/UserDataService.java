/*
 * Background IntentService that keeps user data in step with a server and clears it on logout or
 * on request. getRequestType maps each incoming intent action to a bit set of steps: sync (full or
 * partial), apply the returned SQL to the local database, and delete user data. onHandleIntent
 * runs those steps in a fixed order, throttles full syncs and refreshes agenda reminders. It then
 * broadcasts SYNC_FINISHED and posts a success or failure event on the main thread. A sync sends
 * locally serialized JSON with the stored credentials and receives SQL statements, which are
 * executed in one transaction.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.infrastructure.content.DataToJsonSerializer;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.event.OnUserDataSyncFinishedEvent;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.ThreadUtils;
import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataService extends IntentService {

    /**
     * The step flags below are distinct bits combined with | and tested by includes; 0 means the
     * intent is ignored and reported as failed.
     */
    private static final int NO_ACTION = 0;

    private static final int UPDATE_DB = 1;

    private static final int PARTIAL_SYNC = 2;
    /**
     * 1 << PARTIAL_SYNC is 1 << 2 = 4, so the four flags are 1, 2, 4 and 8 and never overlap.
     */
    private static final int FULL_SYNC = 1 << PARTIAL_SYNC;

    private static final int DELETE = 8;

    /**
     * Explicit actions handled in getRequestType alongside the system boot and connectivity
     * broadcasts.
     */
    public static final String ACTION_FULL_SYNC = "com.syrivel.intent.action.ACTION_FULL_SYNC";
    public static final String ACTION_PARTIAL_SYNC = "com.syrivel.intent.action.ACTION_PARTIAL_SYNC";

    public static final String ACTION_LOGOUT = "com.syrivel.intent.action.ACTION_LOGOUT";
    public static final String ACTION_CLEAR_DATA = "com.syrivel.intent.action.ACTION_CLEAR_DATA";

	/**
	 * SYNC_FINISHED is broadcast after a run that did not throw; TIMESTAMP is an optional long
	 * extra echoed back in the finished event.
	 */
	public static final String SYNC_FINISHED = "com.syrivel.event.SYNC_FINISHED";
	public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";

    private static final String ORIGIN_DROID = "device-droid";

    private static final String JSON_RESPONSE_RESULT = "result";

    private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";

    private static final String PARAM_DATA = "data";

    private static final String PARAM_ORIGIN = "origin";

    private static final String RESPONSE_SUCCESS = "success";

    /**
     * Endpoints and SQL texts come from string resources and are loaded in initialize before any
     * intent is handled.
     */
    private String urlPartialSync;
    private String urlFullSync;

    private String deleteUserData;
    private String deleteUserPreferences;

    /**
     * Opened lazily on the first handled intent and kept for later ones.
     */
    private SherpaPreferences prefs;

    public UserDataService() {
        super("UserDataService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }

    /**
     * Takes the Context as a parameter rather than using this; onCreate passes the service itself.
     */
    protected void initialize(Context context) {
        this.urlFullSync = context.getString(R.string.full_sync_url);
        this.urlPartialSync = context.getString(R.string.partial_sync_url);
        this.deleteUserData = context.getString(R.string.sql_req_remove_user_data);
        this.deleteUserPreferences = context.getString(R.string.sql_req_remove_registration_demog_answer);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (prefs == null) {
            prefs = SherpaPreferences.open(this);
        }

        // A blocked synchronization ends the intent silently: neither the broadcast nor the
        // finished event is sent.
        if (prefs.isSynchronizationBlocked()) {
            return;
        }

        // Stays null unless a sync step runs; UPDATE_DB is only ever set together with a sync
        // flag, so updateDatabase receives the list that sync produced.
        List<String> contentToUpdate = null;

        int action = getRequestType(this, intent.getAction());
        // Covers unknown actions and requests refused because the user is logged out or offline;
        // listeners receive a failure event.
        if (NO_ACTION == action) {
            thriggerOnUserDataSyncFinished(intent, false);
        } else {
            try {
                if (includes(action, FULL_SYNC)) {

                    long lastFullSync = SherpaPreferences.getLastFullSynchronisationTime(this);
                    long currentTime = System.currentTimeMillis();

                    // A full sync sooner than the configured minimum after the last one is
                    // skipped, e.g. with a minimum of 60000 ms and a previous sync 20000 ms ago.
                    // Setting action to 0 also clears UPDATE_DB, so no step runs, yet the run
                    // still ends as a success.
                    if (currentTime - lastFullSync < getResources().getInteger(R.integer.min_time_in_milisecond_between_two_sync)) {
                        action = 0;
                        Log.d(UserDataService.class.toString(), "The app full sync too much. Current full sync is skipped.");
                    }
                }

                if (includes(action, FULL_SYNC) || includes(action, PARTIAL_SYNC)) {
                    // Throws on a failed request or a non-success reply, which skips every later
                    // step and lands in the catch below.
                    contentToUpdate = synchronize(this, action);
                }

                if (includes(action, FULL_SYNC)) {
                    // The time is recorded only after the sync returned, so a failed full sync
                    // does not start the throttle window.
                    SherpaPreferences.setLastFullSynchronisationTime(this, System.currentTimeMillis());
                }

                if (includes(action, UPDATE_DB)) {
                    updateDatabase(this, contentToUpdate);
                }

                // Reminders are cleared before the rows are deleted; DELETE runs after any sync,
                // so on logout the partial sync request is sent before local data is removed.
                if (includes(action, DELETE)) {
                    AgendaService.clearAgendaReminders(this);
                    deleteUserData(this);
                }

                // && binds tighter than ||, so this reads (FULL_SYNC and UPDATE_DB) or DELETE; a
                // logout, 2 | 8 = 10, qualifies through DELETE, while a partial sync, 2 | 1 = 3,
                // does not.
                if (includes(action, FULL_SYNC) && includes(action, UPDATE_DB) || includes(action, DELETE)) {
                    AgendaService.updateAgendaReminders(this);
                }

                // updateDatabase reports a failed transaction through statistics rather than by
                // throwing, so that case also reaches this point.
                this.sendBroadcast(new Intent(SYNC_FINISHED));

				thriggerOnUserDataSyncFinished(intent, true);
            } catch (Throwable e) {
                Logger.getLogger().w(getClass(), "Unable to process intent " + intent.getAction(), e);
                thriggerOnUserDataSyncFinished(intent, false);
            }
        }
    }

	private void thriggerOnUserDataSyncFinished(final Intent intent,
			final boolean success) {
		// onHandleIntent runs on the IntentService worker thread, so the application event is
		// posted from the main thread; the original action and timestamp let listeners tell
		// requests apart.
		ThreadUtils.runOnMainThread(this, new Runnable() {
			@Override
			public void run() {
				ATouchApplication.asAtouchApp(UserDataService.this).postApplicationEvent(
						new OnUserDataSyncFinishedEvent(success, intent.getAction(), getTimestamp(intent)));
			}
		});
	}

    /**
     * Expects a result field equal to success ignoring case and a transactions field that is an
     * array of arrays of SQL strings. The inner arrays are flattened in order, e.g. [[a,b],[c]]
     * gives a, b, c, and an empty transactions array gives an empty list. Any other result throws
     * ConnectException carrying the whole body.
     */
    private List<String> processResponse(String content) throws JSONException, ConnectException {
        Logger.getLogger().i(UserDataService.class, "process SyncData Response");
        List<String> queries = new ArrayList<String>();
        JSONObject response = new JSONObject(content);
        if (!response.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS)) {
            throw new ConnectException(content);
        } else {

            JSONArray transactions = response.getJSONArray(JSON_RESPONSE_TRANSACTIONS);
            if (transactions != null && transactions.length() > 0) {
                for (int pos = 0; pos < transactions.length(); pos++) {
                    JSONArray transactionQuery = transactions.getJSONArray(pos);
                    for (int i = 0; i < transactionQuery.length(); i++) {
                        queries.add(transactionQuery.getString(i));
                    }

                }
            }
        }
        return queries;

    }

    private void deleteUserData(Context context) {
        Logger.getLogger().i(UserDataService.class, "delete UserData");

        // Both statements run in one transaction; its outcome is not checked here.
        SQLiteTransaction transaction = new SQLiteTransaction();
        transaction.execute(context, new SQLiteTransaction.SQLiteTransactionTemplate() {

            @Override
            public void exec(SQLiteDatabase db) throws Exception {
                db.execSQL(deleteUserData);
                db.execSQL(deleteUserPreferences);
            }
        });
    }

    private boolean includes(int action, int behaviour) {
        // True only when every bit of behaviour is set in action, e.g. action 5 includes UPDATE_DB
        // (1) and FULL_SYNC (4) but not PARTIAL_SYNC (2).
        return ((action & behaviour) == behaviour);
    }

    private void updateDatabase(Context context, final List<String> queries) {
        Logger.getLogger().i(UserDataService.class, "UPDATE Database with UserData");
        SQLiteTransaction transaction = new SQLiteTransaction();
        // The statements run inside one SQLiteTransaction, in the order the server sent them; its
        // isSuccessFul flag decides which statistic is sent.
        transaction.execute(context, new SQLiteTransaction.SQLiteTransactionTemplate() {

            @Override
            public void exec(SQLiteDatabase db) throws Exception {
                for (String query : queries) {
                    db.execSQL(query);
                }
            }
        });

        if (transaction.isSuccessFul()) {
            // On success the statistic carries the number of statements applied.
            sendStat(context, EventStatType.SYNC_USER_DATA_SUCCESS, Integer.toString(queries.size()));
            Logger.getLogger().i(UserDataService.class, "User data synchronization was successfull");
        } else {
            sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, "SQL transaction execution failed");
            Logger.getLogger().e(UserDataService.class, "User data synchronization wasn't successfull");
        }
    }

    private long getTimestamp(Intent intent) {
        // Defaults to 0 when the sender supplied no timestamp.
        return intent.getLongExtra(TIMESTAMP, 0);
    }

    private int getRequestType(Context context, String action) {
        int action_type = NO_ACTION;

        // Boot, connectivity changes and explicit requests all ask for a full sync plus a database
        // update, but only when the user is logged in and the network is available; otherwise the
        // result stays NO_ACTION.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || ACTION_FULL_SYNC.equals(action)) {
            if (LoginService.isUserLogged(context) && NetworkHelper.isNetworkAvailable(context))
                action_type = FULL_SYNC | UPDATE_DB;
        } else if (ACTION_PARTIAL_SYNC.equals(action)) {
            if (LoginService.isUserLogged(context) && NetworkHelper.isNetworkAvailable(context))
                action_type = PARTIAL_SYNC | UPDATE_DB;
        } else if (ACTION_LOGOUT.equals(action)) {
            // Logout needs the network but not a logged-in user, and combines a partial sync with
            // deletion; clearing data needs neither and only deletes.
            if (NetworkHelper.isNetworkAvailable(context))
                action_type = PARTIAL_SYNC | DELETE;
        } else if (ACTION_CLEAR_DATA.equals(action)) {
            action_type = DELETE;
        }

        return action_type;
    }

    private String getContent(Context context, int type) {
        String result = "";
        // FULL_SYNC is tested first, so a type carrying both sync bits would serialize as a full
        // sync.
        if (includes(type, FULL_SYNC)) {
            result = DataToJsonSerializer.buildFullSync(context);
        } else if (includes(type, PARTIAL_SYNC)) {
            result = DataToJsonSerializer.buildPartialSync(context);
        }
        return result;
    }

    private List<String> synchronize(Context context, int type) throws IOException, JSONException {
        String jsonData = getContent(context, type);
        // The attempt statistic is sent before the request, so it is counted even when the request
        // then fails.
        sendUserSynchronizationAttemptStat(context, type);

        HttpResponseWrapper response = sendRequestSync(type, LoginService.getLoggedUserLogin(context), LoginService.getLoggedUserPassword(context), jsonData);
        // A non-successful HTTP response is recorded as a failure statistic and rethrown as
        // ConnectException carrying the body.
        if (response.isSuccessful()) {
            return processResponse(response.content);
        }
        sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, response.content);
        Logger.getLogger().w(getClass(), "Response: " + response.content);
        throw new ConnectException(response.content);
    }

    private HttpResponseWrapper sendRequestSync(int type, String user, String password, String content) throws IOException {
        // The login is sent as confirmationNumber and the password as zipCode, both URL-encoded
        // along with the JSON payload; origin and version are fixed values.
        String message = HttpUtils.composeParams("confirmationNumber", URLEncoder.encode(user), "zipCode",
                URLEncoder.encode(password), PARAM_ORIGIN, ORIGIN_DROID, "version",
                "2", PARAM_DATA, URLEncoder.encode(content));
        // The URL follows the same FULL_SYNC test as getContent, so payload and endpoint always
        // match.
        HttpResponseWrapper response = HttpUtils.postEncodedData(includes(type, FULL_SYNC) ? urlFullSync : urlPartialSync, message, 30000);
        return response;

    }

    private void sendUserSynchronizationAttemptStat(Context context, int type) {
        // Anything without the FULL_SYNC bit, including partial syncs, is labelled partial.
        String data = includes(type, FULL_SYNC) ? "full" : "partial";
        sendStat(context, EventStatType.SYNC_USER_DATA_ATTEMPT, data);
    }

    private void sendStat(Context context, EventStatType eventStatType, String data) {
        // Every statistic from this service is tagged with the same source name.
        StatisticSender.send(context, eventStatType, "UserDataSynchronizer", data);
    }

}
