/*
 * Sends sync-data statistics around a single command run. Before execution it sends an attempt
 * event tagged with the user's locale. Afterwards it sends either a success event with the elapsed
 * time or a failure event with a fixed message. beforeCommandExecute must run first, since success
 * time is measured from the start it records.
 */
package com.syrivel.android.updater.service.infrastructure.command.listener;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class DatabaseStatSenderListener implements CommandListener {
    private long startTime;
    private android.content.Context context;
    
    public DatabaseStatSenderListener(final Context context) {
        this.context = context;
    }
    
    @Override
    public void beforeCommandExecute() {
        sendSyncDataAttemptStat(context);
        // Taken after the attempt statistic is sent, so the time to send it is not counted.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccessfullyExecuted() {
        // Always passes true, so a success from this listener is reported with the origin "Initial
        // update".
        sendSynDataSuccessStat(context, true, startTime);
    }

    @Override
    public void onError(Throwable throwable) {
        // Drops the throwable, so the failure event carries only a fixed origin and message.
        sendSynDataFailureStat(context);
    }

    public void sendSynDataSuccessStat(final Context context, final boolean databaseExists, final long startTime) {
        String origin;
        if (databaseExists) {
            origin = "Initial update";
        } else {
            origin = "Live update";
        }
        // For example, a start of 1000 ms and a current time of 1450 ms give "450".
        long elapsedTime = System.currentTimeMillis() - startTime;

        StatisticSender.send(context, EventStatType.SYNC_DATA_SUCCESS, origin, Long.toString(elapsedTime));
    }

    private static void sendSynDataFailureStat(final Context context) {
        StatisticSender.send(context, EventStatType.SYNC_DATA_FAILURE, "DownloadService", "Unable to stage database");
    }

    private void sendSyncDataAttemptStat(final Context context) {
        StatisticSender.send(context, EventStatType.SYNC_DATA_ATTEMPT, "DownloadService", LocaleService.getUserCurrentLocaleAsString(context));
    }
}
