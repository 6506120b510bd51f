/*
 * Builds the broadcast intents that carry location updates, last-known locations and compass
 * calibration requests, and the single filter that matches all three. The two location intents use
 * identical extra keys, which PoleStarGeolocationService reads back by name when it converts them
 * to positions.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * An intent factory that prepares the intents that will come from the polestar SDK
 */
public class IntentFactory {
    /**
     * These action strings must match exactly between the intents built here, the filter, and the
     * receiver's equality checks.
     */
    public static final String ON_LOCATION_CHANGED_INTENT = "com.syrivel.intent.locationchanged";
    public static final String ON_LAST_KNOWN_LOCATION_INTENT = "com.syrivel.intent.locationlastknown";
    public static final String ON_CALIBRATE_COMPASS_INTENT = "com.syrivel.intent.calibratecompass";

    /**
     * The extra keys written here must stay in step with the keys read back when the intent is
     * received; the key order does not matter.
     */
    public static Intent newOnLocationChangedIntent(double latitude, double longitude, double accuracy, double altitude, float bearing, Boolean hasBearing) {

        Intent intent = new Intent(ON_LOCATION_CHANGED_INTENT);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("altitude", altitude);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("bearing", bearing);
        intent.putExtra("hasBearing", hasBearing);

        return intent;
    }
    public static Intent newOnLastKnownLocationIntent(double latitude, double longitude, double accuracy, double altitude, float bearing, Boolean hasBearing) {
        Intent intent = new Intent(ON_LAST_KNOWN_LOCATION_INTENT);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("altitude", altitude);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("bearing", bearing);
        intent.putExtra("hasBearing", hasBearing);
        return intent;
    }

    /**
     * Carries no extras; its action alone signals the request.
     */
    public static Intent newOnCalibrateCompass() {
        return new Intent(ON_CALIBRATE_COMPASS_INTENT);
    }

    /**
     * One filter covers all three actions, so a single registration receives every kind of
     * polestar broadcast.
     */
    public static IntentFilter newPoleStarLocationIntentFilter() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ON_LOCATION_CHANGED_INTENT);
        intentFilter.addAction(ON_CALIBRATE_COMPASS_INTENT);
        intentFilter.addAction(ON_LAST_KNOWN_LOCATION_INTENT);

        return intentFilter;
    }

}
