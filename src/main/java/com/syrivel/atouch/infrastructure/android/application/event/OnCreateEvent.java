package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when an activity is created, with the activity's class.
 */
public class OnCreateEvent {

    private final Class<?> activityType;

    public OnCreateEvent(Class<?> activityType) {
        this.activityType = activityType;
    }

    public Class<?> getActivityType() {
        return activityType;
    }
}
