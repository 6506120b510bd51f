/*
 * Adapts polestar location broadcasts to the application's geolocation listener and falls back to
 * a decorated service when polestar cannot be used. start registers a receiver for the three
 * polestar actions; the receiver converts intent extras to positions and passes them to a
 * LocationSelectionEventListener wrapped around the caller's listener. requestLocation either
 * marks a pending request, so the next location change is also reported as a selection, or
 * forwards the request to the fallback service. Any exception while notifying unregisters the
 * receiver, so later broadcasts are ignored until start is called again.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.geolocation.polestar.position.PolestarPositionConverterFactory;
import com.syrivel.android.geolocation.polestar.position.PositionConverter;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

/**
 * The polestar service listens to intents that comes from polestar. It is responsible of transforming
 * the data that comes from polestar to the specific defined data that the application understands.
 */
class PoleStarGeolocationService implements GeolocationService {

    /**
     * The same receiver instance is registered and unregistered, so the two calls match.
     */
    private final LocationChangeIntentReceiver receiver = new LocationChangeIntentReceiver();
    private final Context boundedContext;
    private final LocationSelectionEventListener serviceListener;
    private final GeolocationService defaultLocationService;

    /**
     * An internal boolean should be set to true if this service is a listener of the polestar broadcasted intents
     * If set to false, receiver will not listen to any intents that comes from polestar.
     */
    private boolean isServiceUp;

    /**
     * Lets stop stop the fallback only when this service actually started it.
     */
    private boolean decoratedObjectHasBeenStarted = false;

    private final PositionConverter converter;

    /**
     * The manager that checks that the permission have been set.
     */
    private PermissionManager permissionManager;

    /**
     * Set when a request takes the polestar path and cleared after the next location-changed
     * broadcast, whether or not it succeeded; a failure while it is set forwards the request to
     * the fallback.
     */
    private boolean locationRequested = false;

    PoleStarGeolocationService(Context boundedContext, GeolocationServiceListener serviceListener, GeolocationService decoratedService) {
        this.boundedContext = boundedContext;
        this.serviceListener = new LocationSelectionEventListener(serviceListener);
        this.defaultLocationService = decoratedService;
        this.converter = new PolestarPositionConverterFactory().newConverter(boundedContext);
        this.permissionManager = new PermissionManager(boundedContext);
    }

    @Override
    public GeolocationService start() {
        // Repeated start calls are no-ops, so the receiver is never registered twice.
        if (!isServiceUp) {
            this.boundedContext.registerReceiver(this.receiver, IntentFactory.newPoleStarLocationIntentFilter());
            isServiceUp = true;
        }
        return this;
    }

    @Override
    public GeolocationService stop() {
        unregisterReceiver();
        if (decoratedObjectHasBeenStarted) {
            defaultLocationService.stop();
        }
        return this;
    }

    @Override
    public GeolocationService requestLocation() {
        // All three conditions must hold; for example, if the receiver is registered but live
        // display is off, the fallback handles the request.
        if (this.isServiceUp && permissionManager.isLocationFeaturesAvailable() && permissionManager.isShowLive()) {
            this.locationRequested = true;
            this.serviceListener.notifyLocationRequest();
        } else {
            forwardLocationRequestToDecoratedObject();
        }
        return this;
    }

    private void forwardLocationRequestToDecoratedObject() {
        // Clears any pending polestar request so a later broadcast is not also reported as a
        // selection.
        this.serviceListener.cancelLocationRequest();
        this.defaultLocationService.start();
        this.defaultLocationService.requestLocation();
        decoratedObjectHasBeenStarted = true;
    }

    private void unregisterReceiver() {
        if (this.isServiceUp) {
            this.boundedContext.unregisterReceiver(this.receiver);
            this.isServiceUp = false;
        }
    }

    /**
     * This broadcast receiver receives the intents from the polestar SDK
     */
    private class LocationChangeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Sticky location intents are removed once handled, so a later registration does not
            // immediately receive an outdated position; calibration intents are left in place.
            if (intent.getAction().equals(IntentFactory.ON_LOCATION_CHANGED_INTENT)) {
                this.notifyLocationHasChanged(intent);
                context.removeStickyBroadcast(intent);
            } else if (intent.getAction().equals(IntentFactory.ON_LAST_KNOWN_LOCATION_INTENT)) {
                this.notifyLocationHasBeenLost(intent);
                context.removeStickyBroadcast(intent);
            } else if (intent.getAction().equals(IntentFactory.ON_CALIBRATE_COMPASS_INTENT)) {
                this.notifyRequireCalibration();
            }
        }

        private void notifyRequireCalibration() {
            try {
                serviceListener.onRequireCalibration();
            } catch (Exception ex) {
                unregisterReceiver();
            }
        }

        private void notifyLocationHasChanged(Intent intent) {
            try {
                GeolocationPosition position = positionFromIntent(intent);
                serviceListener.onLocationChanged(position);
            } catch (Exception ex) {
                // If conversion or notification fails while a request is pending, the fallback
                // takes the request so the caller still gets an answer.
                if (locationRequested) {
                    forwardLocationRequestToDecoratedObject();
                }
                unregisterReceiver();
            }
            locationRequested = false;
        }

        private void notifyLocationHasBeenLost(Intent intent) {
            try {
                GeolocationPosition position = positionFromIntent(intent);
                serviceListener.onLocationLost(position);
            } catch (Exception ex) {
                unregisterReceiver();
            }
        }

        private GeolocationPosition positionFromIntent(Intent intent) {
            // A missing extra reads as 0.0, and 0 or false for bearing fields; missing extras
            // altogether throws, and the callers catch that and unregister the receiver.
            double accuracy = intent.getExtras().getDouble("accuracy");
            double latitudeInDegrees = intent.getExtras().getDouble("latitude");
            double longitudeInDegrees = intent.getExtras().getDouble("longitude");
            double altitude = intent.getExtras().getDouble("altitude");
            float bearing = intent.getExtras().getFloat("bearing");
            Boolean hasBearing = intent.getExtras().getBoolean("hasBearing");
            // The converter takes altitude before accuracy, the reverse of the order in which the
            // extras are read.
            return converter.convert(latitudeInDegrees, longitudeInDegrees, altitude, accuracy, bearing, hasBearing);
        }
    }
}
