/*
 * Activity that waits for the user's position on a map, stores it, then hands off to a decorated
 * intent carried in its launch extras. onCreate shows a blocking progress dialog, builds the
 * geolocation service through the plugin factory and binder, and starts it. onResume asks for a
 * location and onPause stops the service. A selected location is persisted, the wrapped intent is
 * processed, and the activity finishes, which also dismisses the dialog.
 */
package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * This activity is use to ask user for a location on a particular map.
 * 
 * 
 */
public class GeoLocationRequestActivity extends Activity implements GeolocationServiceListener {

    /**
     * Shown from onCreate until finish dismisses it; it is not cancelable, so the user cannot
     * close it by tapping outside it or pressing back.
     */
    private ProgressDialog progressDialog;

    /**
     * Set once a location has been requested; {@link #onUserLocationUnreachable()} only finishes the activity after that.
     */
    private boolean geolocHasBeenRequested = false;
    /**
     * Obtained through the binder in onCreate; every lifecycle method after that assumes it is
     * non-null.
     */
    private GeolocationService geoLocationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayProcessDialog();
        // The concrete service is chosen by the plugin factory rather than here; both the binder
        // factory and attach receive this activity, which is also the GeolocationServiceListener.
        GeolocationServiceFactory geolocationServiceFactory = PluginAbstractFactory.newGeoLocationService();
        GeolocationBinder geolocationBinder = geolocationServiceFactory.newGeoLocalizationBinder(this);
        geoLocationService = geolocationBinder.attach(this);

        geoLocationService.start();
    }

    private void displayProcessDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.geolocation_lookup_dialog_title));
        progressDialog.setMessage(getString(R.string.geolocation_lookup_dialog_content));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so a location is
        // requested each time the activity comes back to the front.
        geoLocationService.requestLocation();
        geolocHasBeenRequested = true;
    }

    @Override
    public void onUserLocationUnreachable() {
        // An unreachable report that arrives before the first request is ignored; after that the
        // activity closes without processing the wrapped intent.
        if (geolocHasBeenRequested) {
            finish();
        }
    }

    // No need to implements below method
    @Override
    public void onRequireCalibration() {
    }

    // No need to implements below method
    @Override
    public void onLocationLost(GeolocationPosition lastKnowLocation) {
    }

    // No need to implements below method
    @Override
    public void onLocationChanged(GeolocationPosition userCoordinate) {

    }

    @Override
    public void onLocationSelected(GeolocationPosition userCoordinate) {
        // The chosen position is stored first, before any follow-up work from the wrapped intent
        // starts.
        MapPositionPersistentStorage.saveIAmHere(this, userCoordinate);

        // The follow-up is posted to the UI thread so it does not depend on which thread delivers
        // this callback.
        runOnUiThread(newProcessNextIntentRunnable());
    }

    private Runnable newProcessNextIntentRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // The launcher must put a DecoratedIntent under this key; without it the next call
                // has nothing to run on.
                DecoratedIntent decoratedIntent = getIntent().getParcelableExtra("DECORATE_INTENT_KEY");
                decoratedIntent.processIntent(GeoLocationRequestActivity.this);
                finish();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the request made in onResume; start itself is called once, in onCreate.
        geoLocationService.stop();
    }

    @Override
    public void finish() {
        // Dismissing before super.finish keeps the dialog from outliving the activity; the null
        // check tolerates finish running before the dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.finish();
    }

}
