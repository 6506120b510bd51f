package com.syrivel.android.geolocation.polestar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.geolocation.polestar.service.PoleStarLifecycleHandler;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.robolectric.shadows.ShadowLooper;

/**
 * The sample show open today, and the device's location and Bluetooth switches.
 */
public final class GeolocFixture {

    /**
     * The point (500, 400) of the sample halls' images: on hall_a's map, next to a route lattice
     * node.
     */
    public static final double LATITUDE = 40.757464236;
    public static final double LONGITUDE = -73.989723661;

    private GeolocFixture() {
    }

    public static void openShowToday(Application application) throws Exception {
        DatabaseService.createShowLocalizedDatabase(application);
        SQLiteQueryFactory.buildShowDataQuery(application, "INSERT INTO edition_day VALUES (:day, '00:00', '23:59')")
                .addStringParam(":day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
                .exec();
    }

    /**
     * Grants the location and Bluetooth permissions and turns both switches on or off; turning
     * Bluetooth off is broadcast as the system does.
     */
    public static void setLocationFeatures(Application application, boolean on) {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        Settings.Secure.putInt(application.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /**
     * @return a bus for the page events the registered PoleStar lifecycle handler hears, kept
     *         apart from the application bus other tests' applications left their listeners on
     */
    public static BaseEventBus pageEvents(Application application) {
        BaseEventBus pageEvents = new BaseEventBus("pages");
        for (ApplicationEventListener listener : PluginFactory.implementationsOf(ApplicationEventListener.class)) {
            if (listener instanceof PoleStarLifecycleHandler) {
                listener.registerTo(application, pageEvents);
            }
        }
        return pageEvents;
    }

    /**
     * The first page after the loader is created: the PoleStar client synchronizes and starts.
     */
    public static void startPositioning(Application application) {
        pageEvents(application).post(new OnCreateEvent(Activity.class));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Forgets the preferences SharedPreferencesWrapper keeps for the whole process, which belong
     * to this test's application: the next test reads its own.
     */
    public static void forgetPreferences() throws Exception {
        Field preferences = SharedPreferencesWrapper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }
}
