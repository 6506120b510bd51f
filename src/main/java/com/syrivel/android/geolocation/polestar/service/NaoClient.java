/*
 * Concrete client that filters SDK positions by accuracy and map bounds and broadcasts them as
 * sticky intents. It keeps the last accepted position across pause and resume and turns geofence
 * alerts into user notifications. Initialization is gated on the permission manager, and a
 * locationServiceAvailable flag, refreshed on resume and on permission changes, decides whether
 * new fixes are accepted. When that flag turns false while a position is known, the position is
 * broadcast as the last known location.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.geolocation.polestar.IntentFactory;
import com.syrivel.android.geolocation.polestar.R;
import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.android.geolocation.polestar.data.NaoBeaconDataProvider;
import com.syrivel.android.geolocation.polestar.position.PolestarPositionConverterFactory;
import com.syrivel.android.geolocation.polestar.position.PositionConverter;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.beacon.common.filter.BeaconNotificationFilter;
import com.syrivel.beacon.common.filter.NotificationFilterFactory;
import com.syrivel.beacon.common.notification.NotificationDisplayUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

import java.util.Date;

class NaoClient extends NaoAbstractClient {

    private final static String SHARED_PREF_TAG = "NaoClientLocation";

    /**
     * Last accepted fix: set by onLocationChanged, saved on pause, replaced from preferences on
     * resume, and reported as lost when location features become unavailable.
     */
    private Location currentLocation;

	/**
	 * Set only by tryNotifyLocationLost, so fixes are dropped until the first resume or permission
	 * callback; onLocationServiceAvailable writes a preference but never changes this field.
	 */
	private boolean locationServiceAvailable = false;

    private final PositionConverter positionConverter;

	private final PermissionManager permissionManager;
    /**
     * Constructor.
     *
     * @param context the context
     */
    NaoClient(Context context) {
        super(context);
        final SharedPreferencesWrapper pref = new SharedPreferencesWrapper(context);
        // Records the running SDK version under a resource-defined preference key.
        pref.writeString(context.getString(R.string.polestar_version_key), getSdkVersion());
        this.positionConverter = new PolestarPositionConverterFactory().newPolestarConverter(getContext());
        this.permissionManager = new PermissionManager(context, new PermissionListener());

		this.permissionManager.resumeObservers(true);
		// stop does nothing on this first call; init then builds and syncs the handles if
		// isShowLive allows it.
		restart();
    }

    @Override
    void pause() {
        super.pause();
        // Without a fix the previously saved position stays in preferences.
        if (this.currentLocation != null) {
			saveCurrentLocation();
		}
    }

    @Override
    void resume() {
        super.resume();
        // Overwrites the in-memory fix with the saved one, which is null if nothing was ever
        // saved.
        this.currentLocation = loadCurrentLocation();
		tryNotifyLocationLost();
    }

    @Override
    public boolean canInitializeGeolocation() {
        return permissionManager.isShowLive();
    }

    @Override
    public void onCalibrateCompass() {
        final Intent intent = IntentFactory.newOnCalibrateCompass();
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Drops fixes while location features are unavailable or when the fix fails the map check;
        // accepted fixes go out as sticky broadcasts so later receivers still get the latest one.
        if (this.locationServiceAvailable && isPositionInsideMapBoundaries(location)) {
            this.currentLocation = location;
            final Intent intent = IntentFactory.newOnLocationChangedIntent(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), location.getAltitude(),
                    location.getBearing(), location.hasBearing());
            getContext().sendStickyBroadcast(intent);
        }
    }

    @Override
    public void onLocationLost(Location lastKnownLocation) {
        // The last known position must pass the same accuracy and bounds check before it is
        // broadcast.
        if (isPositionInsideMapBoundaries(lastKnownLocation)) {
            final Intent intent = IntentFactory.newOnLastKnownLocationIntent(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(),
                    lastKnownLocation.getAccuracy(), lastKnownLocation.getAltitude(),
                    lastKnownLocation.getBearing(), lastKnownLocation.hasBearing());
            getContext().sendStickyBroadcast(intent);
        }
    }

    @Override
    public void onLocationServiceAvailable(boolean serviceAvailable) {
        // Stored under GEOLOCATION_ACTIVATED for other components; no state in this class changes.
        SherpaPreferences.open(getContext())
                .storeBoolean("GEOLOCATION_ACTIVATED", serviceAvailable);

     }

	private boolean isPositionInsideMapBoundaries(final Location location) {
		final GeolocationPosition position = getGeolocationPosition(location);
  		// The configuration provider is built anew on every check.
  		final PoleStarConfigurationProvider poleStarConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(getContext());
		final PoleStarHallConfiguration configuration = poleStarConfigurationProvider.resolveConfigurationFromFloorplan(position.getFloorplan());
		// Accuracy must be strictly below MAX_ACCURACY, and the converted point must lie inside
		// the floorplan image with edges included: with width 1000, x = 1000 passes and x = 1001
		// fails. A floorplan with no configuration rejects the fix.
		return (location.getAccuracy() < this.MAX_ACCURACY) && configuration != null && (position.getX() >= 0) && (position.getX() <= configuration.getOriginalImageWidth()) && (position.getY() >= 0) && (position.getY() <= configuration.getOriginalImageHeight());
    }

	private GeolocationPosition getGeolocationPosition(final Location location) {
		return this.positionConverter.convert(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy(), location.getBearing(), location.hasBearing());
    }

	private void tryNotifyLocationLost() {
		this.locationServiceAvailable = this.permissionManager.isLocationFeaturesAvailable();
		// Reports the loss only when location features are unavailable and a fix is known.
		if (!this.locationServiceAvailable && this.currentLocation != null) {
			onLocationLost(this.currentLocation);
		}
	}

	private void saveCurrentLocation() {
		final SharedPreferences pref = getContext().getSharedPreferences(SHARED_PREF_TAG, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString("provider", this.currentLocation.getProvider());
		// SharedPreferences has no double type, so each double is stored as its raw bit pattern in
		// a long and restored bit for bit by longBitsToDouble in loadCurrentLocation.
		prefEditor.putLong("latitude", Double.doubleToRawLongBits(this.currentLocation.getLatitude()));
		prefEditor.putLong("longitude", Double.doubleToRawLongBits(this.currentLocation.getLongitude()));
		prefEditor.putLong("altitude", Double.doubleToRawLongBits(this.currentLocation.getAltitude()));
		prefEditor.putFloat("accuracy", this.currentLocation.getAccuracy());
		prefEditor.putFloat("bearing", this.currentLocation.getBearing());
		prefEditor.putBoolean("hasBearing", this.currentLocation.hasBearing());
		// apply writes the values to disk in the background, without blocking the pause.
		prefEditor.apply();
	}

	private Location loadCurrentLocation() {
		final SharedPreferences pref = getContext().getSharedPreferences(SHARED_PREF_TAG, Context.MODE_PRIVATE);
		final String provider = pref.getString("provider", null);
		final double latitude = Double.longBitsToDouble(pref.getLong("latitude", 0));
		final double longitude = Double.longBitsToDouble(pref.getLong("longitude", 0));
		final double altitude = Double.longBitsToDouble(pref.getLong("altitude", 0));
		final float accuracy = pref.getFloat("accuracy", 0);
		final float bearing = pref.getFloat("bearing", 0);
		Location location = null;
		// The provider marks that a position was saved; when it is null nothing was saved and null
		// is returned.
		if (provider != null) {
			location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAltitude(altitude);
			location.setAccuracy(accuracy);
			// Bearing is set only if it was saved with hasBearing true, so the restored Location
			// keeps hasBearing false otherwise.
			if (pref.getBoolean("hasBearing", false)) {
				location.setBearing(bearing);
			}
		}
		return location;
	}


	@Override
	public void onZoneAlert(final String userInfo) {
		// Each enabled notification found for the alert's content is checked against a filter
		// built for it before being shown.
		NaoBeaconDataProvider.findEnabledNotificationFor(userInfo, new NotificationFinderStrategy() {
			@Override
			public void processNotification(BeaconNotification notification) {
				BeaconNotificationFilter notificationFilter = createNotificationFilter();
				if (notificationFilter.accept(notification)) {
					NotificationDisplayUtils.showNotification(notification, getContext());
				}
			}
		}, getContext());
	}

	private BeaconNotificationFilter createNotificationFilter() {
		final BeaconNotificationFilter notificationFilter;
		// Both filter lists require the notification to be activated and apply the date filter
		// with the current time; only the non-repeatable case adds the already-shown filter.
		if (UserBeaconPreference.isNotificationRepeatable(getContext())) {
			notificationFilter = NotificationFilterFactory.asList(NotificationFilterFactory.newNotificationActivatedFilter(getContext()),
					NotificationFilterFactory.newBetweenDateFilter(new Date()));
		} else {
			notificationFilter = NotificationFilterFactory.asList(NotificationFilterFactory.newNotificationActivatedFilter(getContext()),
					NotificationFilterFactory.newAlreadyShownFilter(getContext()),
					NotificationFilterFactory.newBetweenDateFilter(new Date()));
		}
		return notificationFilter;
	}

	private class PermissionListener implements PermissionCallbacks {


		@Override
		public void execActivityForResult(Intent intent, int requestCode) {
		}

		@Override
		public void onBluetoothStatusChanged(int state) {
			// Bluetooth and location changes re-evaluate availability and may broadcast the last
			// known position; the other callbacks do nothing.
			tryNotifyLocationLost();
		}

		@Override
		public void onLocationStatusChanged() {
			tryNotifyLocationLost();
		}

		@Override
		public void onNotificationStatusChanged() {

		}
	}

}
