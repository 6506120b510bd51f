package com.syrivel.android.statistics.infrastructure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syrivel.android.statistics.R;
import com.syrivel.android.statistics.domain.sender.DelayedPushRequestSender;
import com.syrivel.android.statistics.infrastructure.service.StatisticsService;

/**
 * Default implementation of interface {@link DelayedPushRequestSender} which gets new push request from
 * system and push 'it-request-push' intent to statistic service to let it make decisions.
 * <p/>
 * Classes who implement {@link DelayedPushRequestSender} must delegate verify and correct interval
 * to be called.
 */
public class StatisticsServiceDelayedPushRequestNotifier implements DelayedPushRequestSender {

    private static final long DELAY_SEND_STATS_ON_APP_LAUNCH_MS = 1000L; // 1 second

    private final Context context;
    private final AlarmManager alarmManager;
    private final long pushDefaultIntervalMillis;
    private final Intent alarmIntent;

    /**
     * Zero until the first schedule, which is how a first run is detected. After that it holds the
     * elapsed-realtime trigger time.
     */
    private long pushLastTimeMillis = 0L;

    public StatisticsServiceDelayedPushRequestNotifier(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.pushDefaultIntervalMillis =
                context.getResources().getInteger(R.integer.time_between_push_statistics_in_ms);
        // The pushIT extra marks this intent as a push request for the service.
        this.alarmIntent = new Intent(context, StatisticsService.class).putExtra("pushIT", true);
    }

    @Override
    public void scheduleNextPushRequest() {
        // The first call waits 1 s and later calls use the configured interval. Example:
        // elapsedRealtime 5000 gives a first trigger at 6000.
        this.pushLastTimeMillis = SystemClock.elapsedRealtime() + getDelayMillis();
        // ELAPSED_REALTIME counts from boot and does not wake the device. The same request code
        // and intent with FLAG_UPDATE_CURRENT replace any pending alarm instead of adding one.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, this.pushLastTimeMillis, PendingIntent.getService(context,
                0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Verify if new request is first attempt of push statistic.
     *
     * @return value from configuration if it is not first run,
     * or {@link #DELAY_SEND_STATS_ON_APP_LAUNCH_MS} if it is.
     */
    private long getDelayMillis() {
        return (pushLastTimeMillis == 0)
                ? DELAY_SEND_STATS_ON_APP_LAUNCH_MS
                : this.pushDefaultIntervalMillis;
    }

}
