/*
 * A startup task that stores device details in the statistics preferences and then sends a
 * FIRST_STARTUP statistic event. It does this only while the application loader activity has not
 * finished. The details are the brand and device name, the screen size in pixels, and the
 * installation identifier. The way screen size is read depends on the running API level.
 */
package com.syrivel.android.statistics.infrastructure.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class InitStatStartupTask implements StartupTask {

    @Override public void run(Context context) {

        // When the loader activity has finished, nothing is stored and no event is sent.
        if (SherpaPreferences.open(context).notApplicationLoaderActivityFinished()) {

            StatisticsPreferences prefs = new StatisticsPreferences(context);

            // The details are stored before the event is sent, because the JSON serializer reads
            // device name, screen size and identifier from these preferences.
            setDeviceName(prefs);
            setScreenSize(context, prefs);
            setDeviceId(context, prefs);

            StatisticSender.sendFromCurrentPage(context, EventStatType.FIRST_STARTUP);
        }
    }

    private static void setDeviceName(StatisticsPreferences prefs) {
        // Brand and device joined with one space, for example "acme" and "x1" give "acme x1".
        prefs.setDeviceName(Build.BRAND + " " + Build.DEVICE);
    }

    private static void setScreenSize(Context context, StatisticsPreferences prefs) {

        Point point = getDisplaySize(context);

        // Stored as width then height, for example a point of 1080 by 1920 gives "1080x1920".
        prefs.setDeviceScreenSize(point.x + "x" + point.y);
    }

    private static Point getDisplaySize(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 17 and up use getRealSize, which includes system decorations, and API 13 to 16 use
        // getSize. Anything older falls back to getWidth and getHeight.
        final int currentapiVersion = Build.VERSION.SDK_INT;
        return currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getDisplaySizeForJellyBean(windowManager)
                : currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2 ? getDisplaySizeForHoneyComb(windowManager)
                : getDisplaySizeForOldDevices(windowManager);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Point getDisplaySizeForJellyBean(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        Point p = new Point(0, 0);
        d.getRealSize(p);
        return p;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySizeForHoneyComb(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        Point p = new Point(0, 0);
        d.getSize(p);
        return p;
    }

    /**
     * Reached only below API 13, where the Point-based Display getters are not available.
     */
    private static Point getDisplaySizeForOldDevices(WindowManager windowManager) {

        Display d = windowManager.getDefaultDisplay();
        return new Point(d.getWidth(), d.getHeight());
    }

    private static void setDeviceId(Context context, StatisticsPreferences prefs) {
        // Stored as the device uuid, which the serializer writes under "udid" with every event.
        prefs.setDeviceUuid(Installation.id(context));
    }
}
