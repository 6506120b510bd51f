/*
 * Receives location broadcasts and turns them into position statistics. A statistic is sent when
 * the position has moved more than three meters from the last stored one, or when the interval
 * timer kept in shared preferences has elapsed. Nothing is sent or stored while the geolocation
 * preference flag is off. When either trigger fires, the new position becomes the reference for
 * the next distance check and the timer is restarted.
 */
package com.syrivel.android.statistics.infrastructure.decorator.geolocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class GeoLocationUserPositionListener extends BroadcastReceiver {

    private static final String LAST_USER_POSITION_LAT = "LAST_USER_POSITION_LAT";
    private static final String LAST_USER_POSITION_LON = "LAST_USER_POSITION_LON";
    private static final int MIN_TIME_BETWEEN_STAT = 30000;
    /**
     * The timer's state is kept under this preference key, so it carries over between broadcasts
     * even though each onReceive builds a new timer object.
     */
    private static final String TIMER_SHARE_PREF_KEY =
        "com.syrivel.android.statistics.infrastructure.decorator.geolocation" +
            ".GeoLocationUserPositionListener.timer";
    private static final int MIN_VALID_DISTANCE_IN_METERS = 3; // in meters

    private SherpaPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        double accuracy = intent.getExtras().getDouble("accuracy");
        double latitude = intent.getExtras().getDouble("latitude");
        double altitude = intent.getExtras().getDouble("altitude");
        double longitude = intent.getExtras().getDouble("longitude");
        float bearing = intent.getExtras().getFloat("bearing");

        // The preferences are reopened on every broadcast because isMovementValid and
        // isGeolocationActivated read this field.
        preferences = SherpaPreferences.open(context);
        IntervalTimer nextSendStatTimer = TimerFactory
            .createSharedPrefTimer(context, TIMER_SHARE_PREF_KEY, MIN_TIME_BETWEEN_STAT);

        boolean isLocationValid = isMovementValid(latitude, longitude);
        boolean isTimerElapsed = nextSendStatTimer.isElapsed();

        // Either trigger is enough. When both hold, USER_LOCATION_CHANGED and
        // USER_LOCATION_UPDATED are both sent for the same position.
        boolean willSendStat = (isLocationValid || isTimerElapsed);

        if (isGeolocationActivated() && willSendStat) {
            preferences.storeFloat(LAST_USER_POSITION_LAT, (float) latitude);
            preferences.storeFloat(LAST_USER_POSITION_LON, (float) longitude);

            if (isLocationValid) {
                sendPositionStats(context, latitude, longitude, altitude, accuracy, bearing,
                    EventStatType.USER_LOCATION_CHANGED);
            }

            if (isTimerElapsed) {
                sendPositionStats(context, latitude, longitude, altitude, accuracy, bearing,
                    EventStatType.USER_LOCATION_UPDATED);
            }

            // The timer is restarted only after a send. While the flag is off, the timer and the
            // stored position are left as they were.
            nextSendStatTimer.restart();
        }
    }

    private void sendPositionStats(Context context, double latitude, double longitude,
        double altitude, double accuracy, double bearing, EventStatType locationChanged) {

        // Values are appended with Java's default double formatting, for example "{latitude: 48.5,
        // longitude: 2.25, altitude: 0.0, bearing: 90.0, accuracy: 5.0}".
        String jsonPosition = "{" +
            "latitude: " + latitude +
            ", longitude: " + longitude +
            ", altitude: " + altitude +
            ", bearing: " + bearing +
            ", accuracy: " + accuracy +
            "}";

        StatisticSender.sendFromCurrentPage(context, locationChanged, jsonPosition);
    }

    private boolean isGeolocationActivated() {
        return preferences.getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    /**
     * Location.distanceBetween measures the distance from the last stored float position to the
     * new one. Only a distance strictly greater than 3 meters counts as movement, so a move of
     * exactly 3 meters does not.
     */
    private boolean isMovementValid(double latitude, double longitude) {
        float lastPositionLatitude = preferences.getFloat(LAST_USER_POSITION_LAT);
        float lastPositionLongitude = preferences.getFloat(LAST_USER_POSITION_LON);
        float[] distance = new float[1];

        Location.distanceBetween(lastPositionLatitude, lastPositionLongitude, latitude, longitude,
            distance);

        return (distance[0] > MIN_VALID_DISTANCE_IN_METERS);
    }
}
