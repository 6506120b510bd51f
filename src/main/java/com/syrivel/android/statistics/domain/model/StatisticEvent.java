/*
 * Holds one statistic event as a mutable bean of twelve string fields, filled through setters and
 * read back through getters. Nothing is checked or converted, so any field may stay null. The
 * database builder fills one event from a stored row, and a sender takes a list of events as one
 * batch.
 */
package com.syrivel.android.statistics.domain.model;

/**
 * One statistic event as it is stored and sent: what was done, from where, with up to two
 * parameters, and the session and application state at that moment.
 */
public class StatisticEvent {

    /**
     * The kind of event. The two parameters below hold its details, and what they mean depends on
     * this value.
     */
    private String action;
    /**
     * The first free parameter of the action. It may be null when the action needs none.
     */
    private String actionParameter1;
    private String actionParameter2;
    private String actionFrom;
    /**
     * Kept as text, not as a date: the database builder copies it unparsed from its column, so its
     * format is whatever the writer stored.
     */
    private String eventTime;
    private String internetAccessType;
    private String applicationVersion;
    private String applicationVersionNumber;
    private String locale;
    /**
     * Groups the events of one run of the application. It is stored and sent with each event, not
     * derived here.
     */
    private String sessionId;
    private String deviceOsVersion;
    /**
     * The user at the time of the event. It is read as a plain string column, so it can be null
     * for events recorded without a user.
     */
    private String userId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParameter1() {
        return actionParameter1;
    }

    public void setActionParameter1(String actionParameter1) {
        this.actionParameter1 = actionParameter1;
    }

    public String getActionParameter2() {
        return actionParameter2;
    }

    public void setActionParameter2(String actionParameter2) {
        this.actionParameter2 = actionParameter2;
    }

    public String getActionFrom() {
        return actionFrom;
    }

    public void setActionFrom(String actionFrom) {
        this.actionFrom = actionFrom;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getInternetAccessType() {
        return internetAccessType;
    }

    public void setInternetAccessType(String internetAccessType) {
        this.internetAccessType = internetAccessType;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    public void setApplicationVersionNumber(String applicationVersionNumber) {
        this.applicationVersionNumber = applicationVersionNumber;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
