/*
 * Reads, once at construction, the values the scheduler task needs about the running app: an
 * expiration date parsed from two string resources, a dev-mode flag and an update-message flag
 * from preferences, the market version-code URL resource and the installed package's version code.
 * Only isFirstLaunch queries the preferences again on each call; every other getter returns the
 * snapshot taken in the constructor.
 */
package com.syrivel.infrastructure.android.scheduler.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowState {

    private SherpaPreferences prefs;

    private Date              expirationDate;
    private boolean           devModeActive;
    private boolean           displayVisualUpdateRequestActive;
    private String            marketVersionCodeURL;
    private int               versionCode;

    /**
     * prefs must be assigned before setupInitialValues runs, because that method reads the
     * update-message flag from it.
     */
    public ShowState(Context context, SherpaPreferences prefs) {
        this.prefs = prefs;

        setExpirationDate(context);
        setupInitialValues(context);
    }

    private void setupInitialValues(Context context) {
        this.devModeActive = SherpaPreferences.isDevModeActivated(context);
        this.displayVisualUpdateRequestActive = prefs.isUpdateMessageDisplayable();
        this.marketVersionCodeURL = context.getString(R.string.market_version_code);
        this.versionCode = getCurrentVersionCode(context);
    }

    /**
     * Asks the package manager for this app's own package info; if the lookup throws
     * NameNotFoundException, the warning is logged and 0 is returned instead of an exception.
     */
    private int getCurrentVersionCode(Context context) {
        int code = 0;

        try {
            Context appContext = context.getApplicationContext();
            code = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException presenceIsCheckedElswhere) {
            Logger.getLogger().w(getClass(), "Unable to identifiy the current application version code");
        }
        return code;
    }

    /**
     * Parses the expiration resource with the format resource in the US locale, using a cached
     * formatter. If both strings are present but parsing throws, the warning is logged and
     * expirationDate stays null.
     */
    private void setExpirationDate(Context context) {

        final String rawExpirationDate = context.getString(R.string.expiration_date);
        final String expirationFormat = context.getString(R.string.expiration_format);

        if (StringUtils.isAllStringNotNullAndNotEmpty(rawExpirationDate, expirationFormat)) {
            try {
                SimpleDateFormat formatter = SimpleDateFormatCache.getSimpleDateFormat(expirationFormat, Locale.US);
                expirationDate = formatter.parse(rawExpirationDate);
            } catch (Exception e) {
                Logger.getLogger().w(getClass(), "Unable to evaluate application's expiration date");
            }
        } else {
            // No expiration configured: push the date far into the future
            expirationDate = new Date(System.currentTimeMillis() * 2);
        }
    }

    public boolean isDevModeActive() {
        return devModeActive;
    }

    public boolean isDisplayVisualUpdateRequestActive() {
        return displayVisualUpdateRequestActive;
    }

    /**
     * Unlike the other getters, this reads the preferences on every call, so it reflects changes
     * made after construction.
     */
    public boolean isFirstLaunch() {
        return prefs.notApplicationLoaderActivityFinished();
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getMarketVersionCodeURL() {
        return marketVersionCodeURL;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
