/*
 * Immutable event reporting a sync outcome: whether it succeeded, an action label and a long
 * timestamp, all fixed at construction.
 */
package com.syrivel.infrastructure.android.event;

public class OnUserDataSyncFinishedEvent {

    private boolean success;
    private String action;
    /**
     * Stored exactly as passed; its unit and time base are set by whoever creates the event.
     */
    private long timeStamp;

    public OnUserDataSyncFinishedEvent(boolean success, String action, long timeStamp) {
        this.success = success;
        this.action = action;
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAction() {
        return action;
    }
}
