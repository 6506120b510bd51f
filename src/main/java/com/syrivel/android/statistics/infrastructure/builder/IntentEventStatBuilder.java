/*
 * Turns an Intent carrying statistic extras into a StatisticEvent. It combines the four action
 * fields read from the intent with a UTC timestamp and with device, session and user data read
 * from StatisticsPreferences. The constructor prepares this builder's formatter once. Each build
 * call reads the preferences again, so an event reflects their values at build time, not at
 * construction.
 */
package com.syrivel.android.statistics.infrastructure.builder;

import android.content.Intent;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * The {@link IntentEventStatBuilder} gathers all required stats fields stored into an Android
 * {@link Intent}.
 */
public class IntentEventStatBuilder implements EventStatBuilder<Intent> {

    /**
     * These are the extra keys a sender must put on the intent. build reads each one with
     * getStringExtra, so a missing key leaves the matching event field null.
     */
    public static final String PARAM_STAT_ACTION = "stat_action";
    public static final String PARAM_STAT_ACTION_PARAM_1 = "stat_action_parameter_1";
    public static final String PARAM_STAT_ACTION_PARAM_2 = "stat_action_parameter_2";
    public static final String PARAM_STAT_ACTION_FROM = "stat_action_from";

    private SimpleDateFormat formatter;

    private StatisticsPreferences prefs;

    public IntentEventStatBuilder(StatisticsPreferences preferences) {
        // The cached SQL date format is cloned so that setting the time zone below changes only
        // this builder's copy, not the shared instance.
        formatter = (SimpleDateFormat) SimpleDateFormatCache.getSQLDateFormat().clone();
        prefs = preferences;
        formatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
    }

    @Override
    public StatisticEvent build(Intent intent) {
        StatisticEvent statisticEntity = new StatisticEvent();

        statisticEntity.setAction(intent.getStringExtra(PARAM_STAT_ACTION));
        statisticEntity.setActionParameter1(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_1));
        statisticEntity.setActionParameter2(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_2));
        statisticEntity.setActionFrom(intent.getStringExtra(PARAM_STAT_ACTION_FROM));

        // The current instant is formatted in UTC with the SQL date pattern, so the stored time
        // does not depend on the device's own time zone.
        statisticEntity.setEventTime(formatter.format(Calendar.getInstance().getTime()));
        statisticEntity.setInternetAccessType(prefs.getInternetAccessType());

        statisticEntity.setApplicationVersion(prefs.getApplicationVersionName());
        statisticEntity.setApplicationVersionNumber(prefs.getApplicationVersionCode());
        statisticEntity.setLocale(prefs.getUserLocale());
        statisticEntity.setSessionId(prefs.getSessionId());
        statisticEntity.setDeviceOsVersion(prefs.getDeviceOs());
        statisticEntity.setUserId(prefs.getUserId());

        return statisticEntity;
    }
}
