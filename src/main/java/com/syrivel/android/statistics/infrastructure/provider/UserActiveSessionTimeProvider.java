package com.syrivel.android.statistics.infrastructure.provider;

import android.os.Handler;
import android.os.Looper;

/**
 * Detects when no activity has been resumed for two seconds and reports that moment as the end of
 * the user session.
 */
public class UserActiveSessionTimeProvider {

    /**
     * Interface appelée en cas de fin de session utilisateur.
     */
    public interface OnUserSessionEnd{
        /**
         * Prend en entrée la date de fin de session utilisateur.
         * @param sessionEndTime date de fin de session, en millisecondes
         */
        void onSessionEnd(long sessionEndTime);
    }

    /**
     * A pause shorter than this, such as switching from one activity to the next, does not end the
     * session.
     */
    private static final int MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS = 2 * 1000;

    private boolean wasAppInBackground = false;
    private int resumedActivitiesCount = 0;

    private final Handler endSessionHandler;
    private final Runnable endSessionTask;
    private final OnUserSessionEnd endSessionCallback;

    /**
     * Passer en param la méthode à appeler en cas de fin de session utilisateur.
     * @param callback appelé en cas de fin de session utilisateur
     */
    public UserActiveSessionTimeProvider(OnUserSessionEnd callback){
        this.endSessionCallback = callback;
        // The constructing thread must have a Looper; the callback runs on that thread.
        endSessionHandler = new Handler(Looper.myLooper());
        endSessionTask = new Runnable() {
            @Override
            public void run() {
                // The task fires two seconds after the last pause, so subtracting the delay gives
                // back the pause time: paused at 10000 ms, fires at 12000 ms, reports 10000.
                long sessionEndTime = System.currentTimeMillis() - MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS;
                endSessionCallback.onSessionEnd(sessionEndTime);
            }
        };
    }

    private void cancelSendStats(){
        // This handler only ever holds endSessionTask, so clearing everything drops just the
        // pending end of session.
        endSessionHandler.removeCallbacksAndMessages(null);
    }

    private void sendStatsIfAppStaysInBackgroundForLongTime(){
        cancelSendStats();
        endSessionHandler.postDelayed(endSessionTask, MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS);
    }

    public void onActivityResumed(){
        cancelSendStats();

        if(wasAppInBackground){
            wasAppInBackground = false;
        }

        // The count is clamped to the range 0 through Integer.MAX_VALUE.
        if(resumedActivitiesCount < Integer.MAX_VALUE){
            ++resumedActivitiesCount;
        }
    }

    public void onActivityPaused(){
        if(resumedActivitiesCount > 0){
            --resumedActivitiesCount;
        }

        // Only the last pause with no activity still resumed arms the end-of-session timer.
        if(resumedActivitiesCount == 0){
            wasAppInBackground = true;
            sendStatsIfAppStaysInBackgroundForLongTime();
        }
    }

}
