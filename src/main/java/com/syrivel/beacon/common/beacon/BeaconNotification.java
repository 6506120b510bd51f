package com.syrivel.beacon.common.beacon;

import java.util.Date;

/**
 * A notification of the show shown when the user comes near a beacon: its message, the smart
 * action its tap runs, and the period it may be shown in.
 */
public class BeaconNotification {

    private final int id;
    private final int groupID;
    private final String message;
    private final String action;
    private final String title;
    private final Date startTime;
    private final Date endTime;

    public BeaconNotification(int id, int groupID, String message, String action, String title, Date startTime,
            Date endTime) {
        this.id = id;
        this.groupID = groupID;
        this.message = message;
        this.action = action;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
