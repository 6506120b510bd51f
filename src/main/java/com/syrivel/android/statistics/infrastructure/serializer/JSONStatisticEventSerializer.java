/*
 * Turns a list of statistic events into one JSON document and writes it to a stream. serialize
 * builds a root object whose "stat_events" array holds one object per event, and toJSON builds
 * each of those objects. Most fields come from the event itself, such as action, parameters,
 * times, OS and app version, network type, locale and session. Device family, name, screen size
 * and identifier come from the StatisticsPreferences given at construction. The whole text goes
 * out in a single write, and the stream is left open for the caller.
 */
package com.syrivel.android.statistics.infrastructure.serializer;

import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.infrastructure.StatisticsPreferences;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONStatisticEventSerializer implements StatisticEventSerializer {

    /**
     * The device identifier read from preferences is written under the key "udid", whose text
     * differs from the constant's name.
     */
    private static final String JSON_UUID = "udid";
    private static final String STAT_EVENTS = "stat_events";
    private static final String JSON_SESSION_ID = "session_id";
    private static final String JSON_ACTION_PARAM_2 = "action_parameter2";
    private static final String JSON_ACTION_PARAM_1 = "action_parameter1";
    private static final String JSON_ACTION = "action";

    private static final String JSON_EVENT_TIME = "event_time";
    private static final String JSON_CREATION_TIME = "creation_time";
    private static final String JSON_ACTION_FROM = "action_from";
    private static final String JSON_DEVICE_FAMILY = "device_family";
    private static final String JSON_DEVICE_NAME = "device_name";
    private static final String JSON_DEVICE_OS_VERSION = "device_os_version";
    private static final String JSON_DEVICE_SCREEN_SIZE = "device_screen_size";
    private static final String JSON_APPLICATION_VERSION = "application_version";
    private static final String JSON_APPLICATION_VERSION_NUMBER = "application_version_number";
    private static final String JSON_INTERNET_ACCESS_TYPE = "internet_access_type";
    private static final String JSON_LOCALE = "locale";
    private static final String JSON_USER_ID = "user_id" ;

    /**
     * Supplies the device-wide values shared by every event in a batch; serialize passes this
     * instance to toJSON.
     */
    private StatisticsPreferences statisticsPreferences;

    public JSONStatisticEventSerializer(StatisticsPreferences statisticsPreferences) {
        this.statisticsPreferences = statisticsPreferences;
    }

    /**
     * With org.json, putting a null value removes the key, so any null field is left out of the
     * event object rather than written as null.
     */
    public JSONObject toJSON(StatisticEvent event, StatisticsPreferences preferences)
            throws JSONException {
        JSONObject result = new JSONObject()
                .put(JSON_ACTION, event.getAction())
                .put(JSON_ACTION_PARAM_1, event.getActionParameter1())
                .put(JSON_ACTION_PARAM_2, event.getActionParameter2())
                .put(JSON_ACTION_FROM, event.getActionFrom())
                .put(JSON_EVENT_TIME, event.getEventTime())
                .put(JSON_CREATION_TIME, event.getEventTime())
                .put(JSON_DEVICE_FAMILY, preferences.getDeviceFamily())
                .put(JSON_DEVICE_NAME, preferences.getDeviceName())
                .put(JSON_DEVICE_OS_VERSION, event.getDeviceOsVersion())
                .put(JSON_DEVICE_SCREEN_SIZE, preferences.getDeviceScreenSize())
                .put(JSON_APPLICATION_VERSION, event.getApplicationVersion())
                .put(JSON_APPLICATION_VERSION_NUMBER, event.getApplicationVersionNumber())
                .put(JSON_INTERNET_ACCESS_TYPE, event.getInternetAccessType())
                .put(JSON_LOCALE, event.getLocale())
                .put(JSON_SESSION_ID, event.getSessionId())
                .put(JSON_UUID, preferences.getDeviceUuid());

        // user_id is added only when the event carries one, so events without a user have no such
        // key.
        if (event.getUserId() != null) {
            result = result.put(JSON_USER_ID, event.getUserId());
        }
        return result;
    }

    @Override public void serialize(List<StatisticEvent> event, OutputStream outputStream)
            throws Exception {

        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        // The array is attached before it is filled; the object keeps that same array, so the
        // later puts appear in the output. An empty list gives {"stat_events":[]}.
        result.put(STAT_EVENTS, array);

        for (StatisticEvent statisticEvent : event) {
            // A JSONException from any event stops the loop before anything reaches the stream, so
            // no partial document is written.
            array.put(toJSON(statisticEvent, statisticsPreferences));
        }

        String outputMessage = result.toString();

        // Encoded with the platform default charset and written in one call; nothing here flushes
        // or closes the stream.
        outputStream.write(outputMessage.getBytes());
    }
}
