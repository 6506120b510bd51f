/*
 * Reads and writes statistics values as strings in the shared preferences returned by
 * SharedPreferencesService. Each setter opens an editor, puts one key and commits. Each
 * preferences getter returns UNKNOWN when its key is absent. Device family comes from a string
 * resource and user id from LoginService, not from these preferences.
 */
package com.syrivel.android.statistics.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SharedPreferencesService;
import com.syrivel.android.statistics.R;

/**
 * Wrapping preferences for statistics using.
 */
public class StatisticsPreferences {
    /**
     * The key constants are public, so other code may read or write the same entries directly.
     * Changing a key string orphans any value already stored under the old key.
     */
    public static final String PARAM_DEVICE_NAME = "stat_device_name";
    public static final String PARAM_DEVICE_SCREEN_SIZE = "stat_device_screen_size";
    public static final String PARAM_DEVICE_ID = "stat_device_id";
    public static final String PARAM_APP_VERSION_NAME = "stat_app_version";
    public static final String PARAM_APP_VERSION_NUMBER = "stat_app_version_number";
    /**
     * Backs setDeviceOs and getDeviceOs; getDeviceFamily does not read it.
     */
    public static final String PARAM_DEVICE_OS_VERSION = "stat_device_family";
    public static final String PARAM_INTERNET_ACCESS_TYPE = "stat_internet_access_type";
    public static final String PARAM_DEVICE_SESSION_ID = "stat_session_id";
    public static final String PARAM_STARTUP_TIME_FIRST_LAUNCH = "STARTUP_TIME_FIRST_LAUNCH";
    /**
     * Default returned by every preferences getter when nothing has been stored.
     */
    public static final String UNKNOWN = "unknown";

    private SharedPreferences prefs;
    private Context ctx;

    public StatisticsPreferences(Context context) {
        // The context is kept for the resource lookup and the login call; the preferences object
        // is fetched once per instance.
        prefs = SharedPreferencesService.getSharedPreferences(context);
        ctx = context;
    }

    public void setDeviceName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_DEVICE_NAME, name);
        // commit writes synchronously on the calling thread, and each setter below repeats this
        // pattern.
        editor.commit();
    }

    public String getDeviceName() {
        // Returns UNKNOWN, not null, until setDeviceName has stored a value.
        return prefs.getString(PARAM_DEVICE_NAME, UNKNOWN);
    }

    public String getDeviceFamily() {
        // Comes from a resource, so it is fixed per build, and no setter exists for it.
        return ctx.getString(R.string.device_family);
    }

    public void setDeviceScreenSize(String screenSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_DEVICE_SCREEN_SIZE, screenSize);
        editor.commit();
    }

    public String getDeviceScreenSize() {
        return prefs.getString(PARAM_DEVICE_SCREEN_SIZE, UNKNOWN);
    }

    public void setDeviceUuid(String uuid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_DEVICE_ID, uuid);
        editor.commit();
    }

    public String getDeviceUuid() {
        return prefs.getString(PARAM_DEVICE_ID, UNKNOWN);
    }

    public void setInternetAccessType(String type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_INTERNET_ACCESS_TYPE, type);
        editor.commit();
    }

    public String getInternetAccessType() {
        return prefs.getString(PARAM_INTERNET_ACCESS_TYPE, UNKNOWN);
    }

    public void setApplicationVersionName(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_APP_VERSION_NAME, version);
        editor.commit();
    }

    public String getApplicationVersionName() {
        return prefs.getString(PARAM_APP_VERSION_NAME, UNKNOWN);
    }

    /**
     * The version code is stored as a string under the version-number key.
     */
    public void setApplicationVersionCode(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_APP_VERSION_NUMBER, version);
        editor.commit();
    }

    public String getApplicationVersionCode() {
        return prefs.getString(PARAM_APP_VERSION_NUMBER, UNKNOWN);
    }

    public void setDeviceOs(String deviceOs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_DEVICE_OS_VERSION, deviceOs);
        editor.commit();
    }

    public String getDeviceOs() {
        return prefs.getString(PARAM_DEVICE_OS_VERSION, UNKNOWN);
    }

    public void setSessionId(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_DEVICE_SESSION_ID, sessionId);
        editor.commit();
    }

    public String getSessionId() {
        return prefs.getString(PARAM_DEVICE_SESSION_ID, UNKNOWN);
    }

    public String getUserLocale() {
        // Read under a literal key with no matching setter in this class, so its value must be
        // written elsewhere.
        return prefs.getString("USER_LOCALE", UNKNOWN);
    }

    public String getUserId() {
        // Delegates to LoginService; no UNKNOWN fallback is applied here, unlike in the other
        // getters.
        return LoginService.getLoggedUserId(ctx);
    }

    public String getStartupTimeFirstLaunch() {
        // Holds the first-launch time-to-interactive in milliseconds as text, as stored by
        // StatisticSessionObserver.
        return prefs.getString(PARAM_STARTUP_TIME_FIRST_LAUNCH, UNKNOWN);
    }

    public void setStartupTimeFirstLaunch(String startupTimeFirstLaunch) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PARAM_STARTUP_TIME_FIRST_LAUNCH, startupTimeFirstLaunch);
        editor.commit();
    }
}
