package com.syrivel.android.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.locale.LocaleUtils;
import com.syrivel.common.util.StringUtil;

import java.util.Locale;

/**
 * Class usefull to manage Application preferences stored in a
 * sharedPreferences
 * 
 */
@Deprecated
public class SherpaPreferences {

    public final static float FLOAT_ZERO = 0.0f;

    private static final String PARAM_DOWNLOADED_FILE = "param_synchronized_file_prefix_";

    private static final String PARAM_DISPLAY_UPDATE_MESSAGE = "display_update_message";

    private static final String PARAM_MAP_LAYER_FILTER_ID = "PARAM_MAP_LAYER_FILTER_ID";
    private static final String PARAM_SURVEY_ALREADY_FILLED = "survey_already_filled";
    public static final String PARAM_USER_LOCALE = "USER_LOCALE";

    public static final String PARAM_AGENDA_REMINDER_SOUND = "param_agenda_reminder_sound";
    public static final String PARAM_AGENDA_REMINDER_VIBRATION = "param_agenda_reminder_vibration";
    public static final String PARAM_AGENDA_REMINDER_TIME = "param_agenda_reminder_time";
    public static final String PARAM_AGENDA_REMINDER_ENABLED = "param_agenda_reminder_enabled";

    public static final String PARAM_FIRST_LAUNCH = "first_launch";
    public static final String PARAM_SHOW_IN_FIRST_LAUNCH = "show_in_first_launch";

    public static final String PARAM_TEMPORARY_BADGE = "param_temporal_badge_inbox";

    private static final String PARAM_SYNCHRONIZATION_BLOCKED = "param_synchronization_blocked";

    private static final String DB_VERSION = "DB_VERSION";


    private static final String PARAM_LAST_FULL_SYNCHRONIZATION_TIME = "param_last_synchronization_time";
    /**
     * Read once per process from the first instance and never refreshed, so storing
     * PARAM_FIRST_LAUNCH later does not change isApplicationFirstLaunch until the process
     * restarts.
     */
    private static Boolean isFirstLaunch = null;

    /**
     * Default returned by getUserCurrentLocale when no user locale has been stored.
     */
    public static final Locale UNKNOWN_LOCALE = new Locale("unknown_UNKNOWN");

    /**
     * Localized representation of shared preferences
     */
    private SharedPreferences prefs;

    /**
     * Constructor with private scope.
     * @param context
     */
    private SherpaPreferences(Context context) {
        // Every instance reads the same private file named by R.string.preference.
        prefs = context.getSharedPreferences(
                SherpaPreferences.resolvePreferenceFileName(context),
                Context.MODE_PRIVATE);
        if (isFirstLaunch == null) {
            // An absent key counts as a first launch.
            isFirstLaunch = this.getBoolean(PARAM_FIRST_LAUNCH, true);
        }
    }

    /**
     * Create a Sherpa Preferences instance
     * @param context
     * @return a {@link SherpaPreferences}
     */
    public static SherpaPreferences open(Context context) {
        return new SherpaPreferences(context);
    }

    /**
     * Delete the preference using the key given in parameter
     * @param key the unique key to store
     */
    public void remove(String key) {
        // commit writes synchronously; its result is not returned here or in clearAll.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Return float value of the specified preference identified by
     * <code>key</code> parameter
     * @param key the preference key
     * @return the value associated to the identifier, 0.0f if the
     * given key is not found
     */
    public float getFloat(String key) {
        return prefs.getFloat(key, FLOAT_ZERO);
    }

    /**
     * Return String value of the specified preference identified by
     * <code>key</code> parameter
     * @param key the preference key
     * @return the value associated to the identifier, empty string if the given key is not found
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Return Boolean value of the specified preference identified by
     * <code>key</code> parameter
     * @param key the preference key
     * @return the value associated to the identifier, <code>false</code> if the given key is not found
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Return int value of the specified preference identified by <code>key</code>
     * parameter
     * @param key the preference key
     * @return the value associated to the identifier, <code>0</code> if the given
     * key is not found
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public Locale getLocale(String key, Locale defValue) {
        // An empty stored string is treated like an absent key and returns defValue.
        String localeAsString = prefs.getString(key, "");
        if (localeAsString.length() > 0) {
            return LocaleUtils.localeFromString(localeAsString);
        } else {
            return defValue;
        }
    }

    /**
     * Parses a ';'-separated list, e.g. "1;4;7" gives {1, 4, 7}. An absent or empty value gives an
     * empty array; a part that is not a number in -32768..32767 throws NumberFormatException.
     */
    public Short[] getShortArray(String localParamName) {

        Short[] output;
        String textFormatArray = getString(localParamName);

        if (textFormatArray.equals("")) {
            output = new Short[0];
        } else {
            String[] splittedText = textFormatArray.split(";");

            output = new Short[splittedText.length];
            for (int i = 0; i != splittedText.length; i++) {
                output[i] = Short.parseShort(splittedText[i]);
            }
        }

        return output;
    }

    public boolean storeString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String[] getStringArray(String key) {
        String string = this.getString(key);
        // An absent key gives a one-element array holding an empty string, and trailing empty
        // elements are dropped by split.
        return string.split(",");
    }

    /**
     * Values are joined with commas and read back by splitting on commas, so a value that contains
     * a comma comes back as several elements.
     */
    public boolean storeStringArray(String key, String... values) {
        String joinedArray = StringUtil.joinWithComma(values);
        return this.storeString(key, joinedArray);
    }

    /**
     * Store assoaciation between an identifier and a boolean value.
     * @param key the preference identifier
     * @param value a boolean value to store
     * @return <code>true</code> if the edit process is OK, <code>false</code> otherwise
     */
    public boolean storeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Store assoaciation between an identifier and a int value.
     * @param key the preference identifier
     * @param value a int value to store
     * @return <code>true</code> if the edit process is OK, <code>false</code> otherwise
     */
    public boolean storeInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Store assoaciation between an identifier and a long value.
     * @param key the preference identifier
     * @param value a long value to store
     * @return <code>true</code> if the edit process is OK, <code>false</code> otherwise
     */
    public boolean storeLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Store assoaciation between an identifier and a float value.
     * @param key the preference identifier
     * @param value a float value to store
     * @return <code>true</code> if the edit process is OK, <code>false</code> otherwise
     */
    public boolean storeFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Joins the elements' toString with glue, e.g. {1, 4, 7} and ";" give "1;4;7". Returns null
     * for an empty array; a null element throws NullPointerException.
     */
    private static <T> String combine(T[] dataArray, String glue) {
        int length = dataArray.length;
        if (length == 0) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        out.append(dataArray[0].toString());
        for (int index = 1; index < length; index++) {
            out.append(glue).append(dataArray[index].toString());
        }
        return out.toString();
    }

    public boolean storeLocale(String key, Locale locale) {
        String localeAsString = LocaleUtils.localeToString(locale);
        return this.storeString(key, localeAsString);
    }

    /**
     * Returns if this is the first launch
     * @return true if it's the first launch, false otherwise
     */
    public boolean isApplicationFirstLaunch() {
        // Never null here: the constructor sets it before any instance can call this.
        return isFirstLaunch.booleanValue();
    }

    /**
     * Set the status of the preference recording the first launch of the
     * application
     */
    public void setApplicationLoaderActivityFinished() {
        // Two separate commits; both flags read as true until set here.
        storeBoolean(PARAM_FIRST_LAUNCH, false);
        storeBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, false);
    }

    /**
     * Returns if the AppLoaderActivity has not been finished yet
     * @return true while the loader activity has not been finished, false otherwise
     */
    public boolean notApplicationLoaderActivityFinished() {
        return getBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, true);
    }

    public boolean isUpdateMessageDisplayable() {
        // true until storeUpdateMessageDisplayable stores false.
        return getBoolean(PARAM_DISPLAY_UPDATE_MESSAGE, true);
    }

    public boolean storeUpdateMessageDisplayable() {
        return storeBoolean(PARAM_DISPLAY_UPDATE_MESSAGE, false);
    }

    /**
     * 
     * @return table of layer ID which are displayed to the user.
     */
    public Short[] getStoreLayersFilterID() {
        return getShortArray(PARAM_MAP_LAYER_FILTER_ID);
    }

    public boolean storeLayersFilterID(Short[] layersID) {

        // An empty array stores null, which SharedPreferences treats as removing the key, so
        // getStoreLayersFilterID then returns an empty array.
        return storeString(PARAM_MAP_LAYER_FILTER_ID, combine(layersID, ";"));
    }

    public boolean storeSurveyAlreadyFilled() {

        return storeBoolean(PARAM_SURVEY_ALREADY_FILLED, true);
    }

    public Locale getUserCurrentLocale() {
        return getLocale(PARAM_USER_LOCALE, UNKNOWN_LOCALE);
    }

    public String getUserCurrentLocaleAsString() {
        Locale loc = getLocale(PARAM_USER_LOCALE, UNKNOWN_LOCALE);
        return LocaleUtils.localeToString(loc);
    }

    public boolean storeUserLocale(Locale locale) {

        return storeLocale(PARAM_USER_LOCALE, locale);
    }

    public boolean isAgendaReminderSoundActivated() {
        return getBoolean(PARAM_AGENDA_REMINDER_SOUND, true);
    }

    public boolean isAgendaReminderVibrationActivated() {
        return getBoolean(PARAM_AGENDA_REMINDER_VIBRATION, true);
    }

    public boolean storeAgendaReminderSound(boolean value) {
        return storeBoolean(PARAM_AGENDA_REMINDER_SOUND, value);
    }

    public boolean storeAgendaReminderVibration(boolean value) {
        return storeBoolean(PARAM_AGENDA_REMINDER_VIBRATION, value);
    }

    public int resolveLastLocaleRevision(String localeAsString) {
        // The key is DB_VERSION plus the locale, e.g. "DB_VERSION_fr_FR"; 0 when no revision has
        // been stored.
        return getInt(DB_VERSION + "_" + localeAsString);
    }

    public boolean storeLastLocaleRevision(String localeAsString,
            String revision) {
        // revision must be a decimal integer string; anything else throws NumberFormatException.
        return storeInt(DB_VERSION + "_" + localeAsString,
                Integer.valueOf(revision));
    }

    public boolean isSynchronizationBlocked() {
        return getBoolean(PARAM_SYNCHRONIZATION_BLOCKED);
    }

    public void blockSynchronization() {
        storeBoolean(PARAM_SYNCHRONIZATION_BLOCKED, true);
    }

    public void unblockSynchronization() {
        storeBoolean(PARAM_SYNCHRONIZATION_BLOCKED, false);
    }

    public int getInboxBadge() {
        return getInt(PARAM_TEMPORARY_BADGE);
    }

    public void decrementInboxBadge() {
        int value = getInt(PARAM_TEMPORARY_BADGE);
        // The badge never goes below zero; a stored value of zero or less is left as is.
        if (value > 0)
            storeInt(PARAM_TEMPORARY_BADGE, --value);
    }

    public void setInboxBadge(int value) {
        storeInt(PARAM_TEMPORARY_BADGE, value);
    }

    public void storeChecksum(String name, String checksum) {
        // Stored under PARAM_DOWNLOADED_FILE followed by the file name, one key per file.
        this.storeString(PARAM_DOWNLOADED_FILE + name, checksum);
    }

    /**
     * Return the filename of the preference file which are stored locallay in
     * the application
     */
    private static String resolvePreferenceFileName(Context context) {
        return context.getString(R.string.preference);
    }

    /**
     * Read in the resources if the dev mode has to be activated
     * @param context
     * @return true is dev mode is activated
     */
    public static boolean isDevModeActivated(Context context) {

        String devModeParam = context.getString(R.string.dev_mode);
        // Only "true", in any letter case, enables dev mode; any other value, including an empty
        // one, disables it.
        return Boolean.valueOf(devModeParam);
    }

    public static String getUserDataPushUrl(Context context) {
        return context.getString(R.string.push_user_data_url);
    }

    public static String getRessourceUrl(Context context) {
        return context.getString(R.string.ressource_url);
    }

    public static void setLastFullSynchronisationTime(Context context,
            long milisecondTime) {
        // Stored through SharedPreferencesService, not through this instance's prefs.
        SharedPreferencesService.storePreference(context,
                PARAM_LAST_FULL_SYNCHRONIZATION_TIME, milisecondTime);
    }

    public static long getLastFullSynchronisationTime(Context context) {
        // 0 when no full synchronization time has been stored.
        return SharedPreferencesService.getLong(context,
                PARAM_LAST_FULL_SYNCHRONIZATION_TIME, 0);
    }

}
