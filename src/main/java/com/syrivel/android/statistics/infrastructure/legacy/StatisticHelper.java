/*
 * Collects per-launch statistics context and stores it in StatisticsPreferences: a fresh session
 * id, the OS release, the current network category, and the application version label and code.
 * setupStatistics is the single public entry point. It creates one preferences object and passes
 * it through the private setters in a fixed order, each of which writes one or two values. Network
 * type and package version are read from Android system services during the call, so the stored
 * values reflect the device state at the moment setupStatistics runs.
 */
package com.syrivel.android.statistics.infrastructure.legacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;
import com.syrivel.android.statistics.infrastructure.service.StatisticsService;

import java.util.UUID;

public class StatisticHelper {

    /**
     * Fixed label stored as the application version name, whatever the package itself reports.
     */
    private static final String ACTIV_TOUCH_ANDROID = "ActivTouch Android";

    /**
     * Initialise statistic parameters
     * @param context Context
     */
    public static void setupStatistics(Context context) {

        StatisticsPreferences statisticsPreferences = new StatisticsPreferences(context);

        //Session id
        setSessionId(statisticsPreferences);

        //Device OS type
        setDeviceOs(statisticsPreferences);

        //set Internet access type
        setInternetAccessType(context, statisticsPreferences);

        //set application name and code
        setApplicationNameAndCode(context, statisticsPreferences);
    }

    private static void setApplicationNameAndCode(Context context, StatisticsPreferences statisticsPreferences) {
        ApplicationVersionData applicationVersionData = resolveApplicationVersionData(context);
        statisticsPreferences.setApplicationVersionName(applicationVersionData.versionName);
        statisticsPreferences.setApplicationVersionCode(applicationVersionData.versionCode);
    }

    /**
     * Maps the active network to one of the three InternetAccessType labels, and keeps offline
     * when there is no active network or it is not connected.
     */
    private static void setInternetAccessType(Context context, StatisticsPreferences statisticsPreferences) {

        //Internet Access Type
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String connexionType = InternetAccessType.OFFLINE;
        NetworkInfo mActiveNetwork = cm.getActiveNetworkInfo();
        if (mActiveNetwork != null && mActiveNetwork.isConnected()) {
            // For example, a connected TYPE_WIFI or TYPE_ETHERNET network yields "wifi",
            // TYPE_MOBILE_HIPRI yields "cellular", and a connected type not listed here keeps
            // "offline".
            switch (mActiveNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    connexionType = InternetAccessType.CELLULAR;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    connexionType = InternetAccessType.WIFI;
                    break;
            }
        }
        statisticsPreferences.setInternetAccessType(connexionType);
    }

    private static void setDeviceOs(StatisticsPreferences statisticsPreferences) {
        statisticsPreferences.setDeviceOs(Build.VERSION.RELEASE);
    }

    private static void setSessionId(StatisticsPreferences statisticsPreferences) {
        // A random UUID is 36 characters including four hyphens, so removing them leaves a
        // 32-character hexadecimal id; each call to setupStatistics replaces the previous session
        // id.
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        statisticsPreferences.setSessionId(sessionId);
    }


    private static ApplicationVersionData resolveApplicationVersionData(Context context) {

        // A ComponentName built from the context carries that context's package name, which is the
        // package whose info is looked up below.
        ComponentName componentName = new ComponentName(context, StatisticsService.class);

        ApplicationVersionData applicationVersionData = new ApplicationVersionData();
        applicationVersionData.versionName = ACTIV_TOUCH_ANDROID;

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(componentName.getPackageName(), 0);
            if (packageInfo != null) {
                // The integer versionCode is stored as text, so 42 becomes "42"; if the lookup
                // throws, versionCode stays null and only a warning is logged.
                applicationVersionData.versionCode = ""+packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getLogger().w(StatisticHelper.class, "Unable to get the package information");
        }
        return applicationVersionData;
    }

    /**
     * Holder returned by resolveApplicationVersionData: versionName is always set to the fixed
     * label, while versionCode may be null.
     */
    private static class ApplicationVersionData {
        String versionName;
        String versionCode;
    }

    private static class InternetAccessType {
        static final String CELLULAR = "cellular";
        static final String WIFI = "wifi";
        static final String OFFLINE = "offline";
    }

}
