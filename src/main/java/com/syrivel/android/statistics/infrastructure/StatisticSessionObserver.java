/*
 * Turns activity start and stop events into app-level foreground and background signals, and times
 * how long the app takes to become interactive. A running count of started activities decides when
 * the app enters the foreground. Entering the foreground also resets the statistics session and
 * posts OnAppInForeground. The session time provider is told of each activity start and stop, and
 * calls back to reset the session when a user session ends. registerTo must run before any event
 * arrives, because init sets the context, logger and preferences that every handler uses.
 */
package com.syrivel.android.statistics.infrastructure;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.infrastructure.legacy.StatisticHelper;
import com.syrivel.android.statistics.infrastructure.provider.UserActiveSessionTimeProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForeground;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingApp;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

/**
 * Register user sessions inside application. Helpful to determine and sending
 * statistics information about user session time.
 */
public class StatisticSessionObserver implements ApplicationEventListener {

    private Context context;
    private Logger logger;
    /**
     * Activities started but not yet stopped; the guards in the start and stop handlers keep it
     * between 0 and Integer.MAX_VALUE.
     */
    private int currentShowingActivityCount = 0;
    private UserActiveSessionTimeProvider sessionHelper;

    private StatisticsPreferences pref;
    /**
     * True while the first-launch statistics are still to be sent. It is loaded from the
     * first-launch flag in init and cleared after the first OnFinishLoadingApp.
     */
    private boolean firstLaunchStatSent;
    /**
     * Wall-clock time captured in init, used as the baseline for every time-to-interactive
     * measurement.
     */
    private long sessionStartingAppTime;

    private UserActiveSessionTimeProvider.OnUserSessionEnd mUserSessionEnded = new UserActiveSessionTimeProvider.OnUserSessionEnd() {
        @Override
        public void onSessionEnd(long sessionDuration) {
            // The session duration is ignored; only a new statistics session is set up.
            resetStatisticSession();
        }
    };

    public StatisticSessionObserver() {
        sessionHelper = new UserActiveSessionTimeProvider(mUserSessionEnded);
    }

    @Subscribe
    public void onActivityStart(OnStartEvent event) {
        // Only a count of zero counts as entering the foreground. If the next activity starts
        // before the previous one stops, the count goes 1, 2, 1 and no event is posted.
        if (currentShowingActivityCount == 0) {
            resetStatisticSession();
            ATouchApplication.asAtouchApp(context).postApplicationEvent(
                    new OnAppInForeground(true));
        }

        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }

        sessionHelper.onActivityResumed();

    }

    @Subscribe
    public void onActivityStop(OnStopEvent event) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }

        // Posted only when the last started activity stops; the guard above stops an extra stop
        // event from driving the count below zero.
        if (currentShowingActivityCount == 0) {
            ATouchApplication.asAtouchApp(context).postApplicationEvent(
                    new OnAppInForeground(false));
        }

        sessionHelper.onActivityPaused();
    }

    @Subscribe
    public void onFinishLoadingAppEvent(OnFinishLoadingApp event) {
        // Measured from init, not from an activity start; for example, init at 1000 ms and the
        // event at 3500 ms give 2500 ms.
        long timeToInteractive = System.currentTimeMillis() - sessionStartingAppTime;
        sendStatsOnFinishLoadingAppEvent(timeToInteractive);
    }

    private void sendStatsOnFinishLoadingAppEvent(long timeToInteractive) {
        if (firstLaunchStatSent) {
            firstLaunchStatSent = false;

            pref.setStartupTimeFirstLaunch(String.valueOf(timeToInteractive));

            StatisticSender.send(context, EventStatType.FIRST_TIME_TO_INTERACTIVE, "Application", String.valueOf(timeToInteractive));
            logger.debug("firstTimeToInteractive:" + timeToInteractive);

            // An unset id comes back as UNKNOWN rather than null, because getDeviceUuid supplies
            // that default.
            String udid = pref.getDeviceUuid();
            if (StringUtils.isNotNullAndNotEmpty(udid)) {
                StatisticSender.send(context, EventStatType.FIRST_STARTUP, "UDID", udid);
            } else {
                logger.debug("UDID is not available");
            }
        }

        // Sent on every OnFinishLoadingApp, so a first launch reports both the first and the
        // regular time-to-interactive.
        StatisticSender.send(context, EventStatType.TIME_TO_INTERACTIVE, "Application", String.valueOf(timeToInteractive));
        logger.debug("timeToInteractive:" + timeToInteractive);
    }

    private void resetStatisticSession() {
        StatisticHelper.setupStatistics(context);
        // Reads the session id back from a fresh preferences instance after the StatisticHelper
        // setup, only to log it.
        String sessionId = new StatisticsPreferences(context).getSessionId();
        logger.debug("Statistic session reset, new session id : " + sessionId);
    }

    private void init(Context applicationContext) {
        this.context = applicationContext;
        this.sessionStartingAppTime = System.currentTimeMillis();

        LoggerFactory loggerFactory = new LoggerFactory();
        this.logger = loggerFactory.createLoggerFor(this);

        this.pref = new StatisticsPreferences(context);
        this.firstLaunchStatSent = SherpaPreferences.open(context).isApplicationFirstLaunch();

        resetStatisticSession();
    }

    @Override
    public void registerTo(Context applicationContext, BaseEventBus eventBus) {
        // init runs before registration, so no handler can be called while its fields are unset.
        init(applicationContext);
        eventBus.register(this);
    }

    private void sendBackgroundOrForegroundSessionTime(long sessionDuration) {
        StatisticSender.send(context, EventStatType.TRACK_USER_SESSIONS,
                "sessionStart", String.valueOf(sessionDuration));
        logger.debug("Session started time:" + sessionDuration);
    }

}
