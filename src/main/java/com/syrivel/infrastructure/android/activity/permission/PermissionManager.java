/*
 * Decides when the app should show its permission page and reports the state of the location,
 * Bluetooth and notification services. The constructor builds three status observers and an in-app
 * location observer, all given either the caller's callbacks or this instance's empty ones.
 * Display decisions combine flags and a last-display time kept in SharedPreferencesWrapper, a
 * forced-display time read from show data by an SQL query, and the show's date range. Callers must
 * record displays with confirmDisplayedToday and confirmFirstAppLaunch, because the launch and
 * forced checks read those stored values back. resumeObservers starts or stops the Bluetooth,
 * location and in-app location observers together.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

public class PermissionManager implements PermissionCallbacks {

    /**
     * Holds the last display time as text in DATE_TIME_FORMAT; it is compared with the
     * forced-display time and also checked by calendar day.
     */
    private static final String PERMISSION_PAGE_LAST_DISPLAY_DATETIME = "PERMISSION_PAGE_LAST_DISPLAY_DATETIME";
    private static final String PERMISSION_PAGE_APP_FIRST_LAUNCH = "PERMISSION_PAGE_APP_FIRST_LAUNCH";
    private static final String PERMISSION_PAGE_SHOW_WHEN_APP_STARTS = "PERMISSION_PAGE_SHOW_WHEN_APP_STARTS";

    /**
     * Minute precision: a forced time of 10:30 and a last display written at 10:30 are equal, so
     * after() is false and no forced display follows.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    
    public enum IncludedFeatures {
        LOCATION,
        BEACONS,
        PUSH_NOTIFICATIONS
    }

    private final Context context;
    private final LocationStatusObserver locationStatusObserver;
    private final BluetoothStatusObserver bluetoothStatusObserver;
    private final NotificationStatusObserver notificationStatusObserver;
    private final SharedPreferencesWrapper prefs;
    /**
     * Locale.US keeps the written and parsed text independent of the device locale.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
    private final InAppLocationStatusObserver inAppLocationStatusObserver;

    private static final Date DATE_TODAY = new Date();
    /**
     * Epoch fallback for a missing or unparsable datetime, so it loses any after() comparison
     * against a real date.
     */
    private static final Date DATE_IN_PAST = new Date(0);

    public PermissionManager(Context context) {
        this(context, null);
    }

    public PermissionManager(Context context, PermissionCallbacks permissionCallbacks) {
        this.context = context;

        // With no callbacks supplied, observer events go to this manager's empty overrides.
        if (permissionCallbacks == null) permissionCallbacks = this;

        prefs = new SharedPreferencesWrapper(context);
        locationStatusObserver = new LocationStatusObserver(context, permissionCallbacks);
        bluetoothStatusObserver = new BluetoothStatusObserver(context, permissionCallbacks);
        notificationStatusObserver = new NotificationStatusObserver(context, permissionCallbacks);

        inAppLocationStatusObserver = new InAppLocationStatusObserver(context, permissionCallbacks, prefs);
    }

    public boolean shouldShowPermissionPageAtAppLaunch() {
        // Reduces to (first launch or not shown today or user opted in) and some service disabled,
        // since the inner !isFirstAppLaunch() adds nothing. Example: not first launch, already
        // shown today, user opted out gives false even with notifications off.
        return (isFirstAppLaunch() || (!isFirstAppLaunch() && (shouldDisplayToday() || userWantsToShowAtLaunch()))) && anyServiceDisabled();
    }

    public boolean checkFeatureIncluded(IncludedFeatures feature) {
        boolean included = false;

        // Each observer decides for itself whether its feature is included; the default false
        // covers a feature with no matching case.
        switch (feature) {
            case LOCATION: { included = locationStatusObserver.isFeatureIncluded(); break; }
            case BEACONS: { included = bluetoothStatusObserver.isFeatureIncluded(); break; }
            case PUSH_NOTIFICATIONS: { included = notificationStatusObserver.isFeatureIncluded(); break; }
        }

        return included;
    }

    /**
     * Location and beacon services only count while the show is live.
     */
    public boolean anyServiceDisabled() {
        boolean disabled = checkFeatureIncluded(IncludedFeatures.PUSH_NOTIFICATIONS) && !isNotificationEnabled();

        if (isShowLive()) {
            // Location counts as disabled when either device location or Bluetooth is off, because
            // positioning here needs both.
            if (checkFeatureIncluded(IncludedFeatures.LOCATION) && (!isLocationEnabled() || !isBluetoothEnabled())) {
                disabled = true;
            }
            if (checkFeatureIncluded(IncludedFeatures.BEACONS) && !isBluetoothEnabled()) {
                disabled = true;
            }
        }

        return disabled;
    }

    public boolean shouldShowPermissionSelectorInFloorplan() {
        // Unlike anyServiceDisabled, this also looks at the in-app geolocation preference and
        // ignores notifications and the beacon feature.
        boolean load = isShowLive() && (checkFeatureIncluded(IncludedFeatures.LOCATION)) && (!isLocationEnabled() || !isBluetoothEnabled() || !isGeolocationEnabledInAppPreferences());
        return load;
    }

    public boolean isLocationFeaturesAvailable() {
        return (checkFeatureIncluded(IncludedFeatures.LOCATION) && isLocationEnabled() && isBluetoothEnabled());
    }

    /**
     * Checks whether a forced display of the permission page was requested and is needed.
     */
    private boolean shouldForceShowPermissionPage() {
        return forceShowPermissionPageRequested() && anyServiceDisabled();
    }

    /**
     * Opens the permission page if forced, except from the loader and map activities.
     */
    public void checkForceShowPermissionPage() {
        if (!(this.context instanceof ApplicationLoaderActivity) &&
                !(this.context instanceof MapActivity)) {
            if (shouldForceShowPermissionPage()) {
                openPermissionPage();
            }
        }
    }

    private boolean forceShowPermissionPageRequested() {
        // Strictly later only: when the query fails, both sides can fall back to the epoch, and
        // equal dates give false, so a failed query does not force the page.
        return getForceDisplayDateTime().after(getLastDisplayDateTime());
    }

    private Date getForceDisplayDateTime() {
        String forceDisplayDateTimeString;
        Date forceDisplayDateTime;
        try {
            // The query yields one string; any failure, whether in the query or in parsing against
            // DATE_TIME_FORMAT, is caught and gives the epoch.
            forceDisplayDateTimeString = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_next_permission_display_datetime).execForString();
            forceDisplayDateTime = dateFormatter.parse(forceDisplayDateTimeString);
        } catch (Exception e) {
            forceDisplayDateTime = DATE_IN_PAST;
        }
        return forceDisplayDateTime;
    }

    private Date getLastDisplayDateTime() {
        Date lastDisplayDateTime;
        try {
            String lastDisplayDateTimeStr = prefs.readString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME);
            lastDisplayDateTime = dateFormatter.parse(lastDisplayDateTimeStr);
        } catch (Exception e) {
            lastDisplayDateTime = DATE_IN_PAST;
        }
        return lastDisplayDateTime;
    }

    public void confirmDisplayedToday() {
        Date today = new Date();
        // Stores the current time to the minute, which both shouldDisplayToday and
        // forceShowPermissionPageRequested read back.
        String todayStr = dateFormatter.format(today);
        prefs.writeString(PERMISSION_PAGE_LAST_DISPLAY_DATETIME, todayStr);
    }

    public boolean isShowLive(){
        // Truncating to midnight lets a show day stored as a midnight date match today. The first
        // and last entries are taken as the range bounds, so getShowDays must return days in
        // ascending order, and an empty array means the show is not live.
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        Date[] showDates = ShowService.getShowDays(this.context);
        return showDates.length != 0
                && !today.before(showDates[0])
                && !today.after(showDates[showDates.length - 1]);

    }

    private boolean shouldDisplayToday() {
        Date today = new Date();
        // With no recorded display, the epoch fallback is never today, so the page is due.
        return !DateUtils.isSameDay(getLastDisplayDateTime(), today);
    }

    public boolean isFirstAppLaunch() {
        // Stays true until confirmFirstAppLaunch writes false.
        return this.prefs.readBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, true);
    }

    public void confirmFirstAppLaunch() {
        this.prefs.writeBoolean(PERMISSION_PAGE_APP_FIRST_LAUNCH, false);
    }

    public boolean userWantsToShowAtLaunch() {
        // Defaults to true when the user has never chosen.
        return this.prefs.readBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, true);
    }

    public void setUserChosenShowAtLaunch(boolean value) {
        this.prefs.writeBoolean(PERMISSION_PAGE_SHOW_WHEN_APP_STARTS, value);
    }

    private boolean isGeolocationEnabledInAppPreferences() {
        // A missing value counts as enabled.
        return prefs.readBoolean("geolocation_enable_key", true);
    }

    public void setGeolocationEnabledInAppPreferences() {
        prefs.writeBoolean("geolocation_enable_key", true);
    }

    public boolean isLocationEnabled() {
        return locationStatusObserver.isEnabled();
    }

    public boolean isNotificationEnabled() {
        return notificationStatusObserver.isEnabled();
    }

    public boolean bluetoothExists() {
        return bluetoothStatusObserver.adapterExists();
    }

    public boolean isBluetoothEnabled() {
        return bluetoothStatusObserver.isEnabled();
    }

    public void setBluetoothAdapterEnabled(boolean enable) {
        if(enable) {
            bluetoothStatusObserver.enable();
        } else {
            bluetoothStatusObserver.disable();
        }
    }

    /**
     * The notification observer is neither started nor stopped here, so it keeps whatever state it
     * has.
     */
    public void resumeObservers(boolean resume) {
        if(resume) {
            bluetoothStatusObserver.start();
            locationStatusObserver.start();
            inAppLocationStatusObserver.start();
        } else {
            bluetoothStatusObserver.stop();
            locationStatusObserver.stop();
            inAppLocationStatusObserver.stop();

        }
    }

    /**
     * The page opens through an action from the plugin factory, run with this manager's context.
     */
    public void openPermissionPage() {
        (PluginAbstractFactory.newSmartActionFactory().newOpenPermissionPageAction()).execute(this.context);
    }

    /**
     * These empty callbacks receive observer events only when the manager was built without its
     * own PermissionCallbacks.
     */
    @Override
    public void execActivityForResult(Intent intent, int requestCode) { }

    @Override
    public void onNotificationStatusChanged() { }

    @Override
    public void onLocationStatusChanged() { }

    @Override
    public void onBluetoothStatusChanged(int status) { }

    public void showDeviceLocationPermissions() {
        locationStatusObserver.showPermissionSettings();
    }

    public void showAppLocationSettings() {
        locationStatusObserver.showAppLocationSettings();
    }

    public void showNotificationSettings() {
        notificationStatusObserver.showAppNotificationSettings();
    }
}
