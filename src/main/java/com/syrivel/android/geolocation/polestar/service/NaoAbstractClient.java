/*
 * Wraps the NAO SDK's geofencing and location service handles, drives them from application
 * activity events and passes SDK callbacks to abstract hooks that a subclass implements. init
 * builds both handles and asks each one to synchronize data. A successful sync starts them while
 * an activity is visible. Any SDK error or sync failure schedules a restart (stop, then init) with
 * a delay that doubles after each retry and goes back to 5000 ms once the handles start. Start and
 * stop events toggle the running state, and resume and pause switch the power mode between high
 * and low. The constructor only registers for events; init runs on a later restart.
 */
package com.syrivel.android.geolocation.polestar.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.polestar.naosdk.api.external.NAOERRORCODE;
import com.polestar.naosdk.api.external.NAOGeofencingHandle;
import com.polestar.naosdk.api.external.NAOGeofencingListener;
import com.polestar.naosdk.api.external.NAOLocationHandle;
import com.polestar.naosdk.api.external.NAOLocationListener;
import com.polestar.naosdk.api.external.NAOSensorsListener;
import com.polestar.naosdk.api.external.NAOServiceHandle;
import com.polestar.naosdk.api.external.NAOServicesConfig;
import com.polestar.naosdk.api.external.NAOSyncListener;
import com.polestar.naosdk.api.external.NaoAlert;
import com.polestar.naosdk.api.external.TNAOFIXSTATUS;
import com.polestar.naosdk.api.external.TPOWERMODE;
import com.syrivel.android.geolocation.polestar.R;
import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

abstract class NaoAbstractClient {
    private final Context context;

    private boolean isStarted;
    /**
     * Starts true so a sync that succeeds before any start event still starts the handles; onStop
     * clears it so later sync successes leave the handles stopped.
     */
    private boolean isVisible = true;
    private final NAOSyncListener syncListener;

    private final RequirementsListener requirementsListener;
    /**
     * Holds the geofencing and location handles built by init; pause, resume, start, stop and
     * syncData all iterate it, and it stays empty until init runs with canInitializeGeolocation
     * returning true.
     */
    private final ArrayList<NAOServiceHandle> serviceHandle = new ArrayList<>();

    /**
     * Read from an integer resource; NaoClient accepts a fix only when its accuracy is strictly
     * below this value.
     */
    final int MAX_ACCURACY;

	private final int DEFAULT_RESTART_ON_FAILURE_INTERVAL_MS = 5000;
	private final int RESTART_ON_FAILURE_MULTIPLIER = 2;
	private final int MAX_RESTART_ON_FAILURE_INTERVAL_MS = 60000 * 2;

	/**
	 * Delay before the next scheduled restart: 5000 ms at first, doubled after each retry runs,
	 * and reset to 5000 ms whenever start() actually starts the handles.
	 */
	private int currentRestartOnFailureInterval;
    private Handler restartOnFailureTask;

    /**
	 * Constructor.
	 *
	 * @param context the context
	 */
	NaoAbstractClient(final Context context) {
		this.context = context;
        this.isStarted = false;
        this.MAX_ACCURACY = context.getResources().getInteger(R.integer.polestar_max_accuracy);

        this.syncListener = new SyncDataListener();
        this.requirementsListener = new RequirementsListener();

        // Retries are posted to the constructing thread's looper, and this single handler owns
        // every pending retry, which lets restartOnFailure cancel them all at once.
        this.restartOnFailureTask = new Handler(Looper.myLooper());
        initRestartOnFailureInterval();
        // Only registers for activity events; no handles exist until a subclass or a post-update
        // event calls restart.
        ATouchApplication.asAtouchApp(context).registerOnEventBus(new ActivityEvents());
    }

	/**
	 * @return true if the geolocation can be initialized.
	 */
	public abstract boolean canInitializeGeolocation();

	/**
	 * Called on compass calibration requested
	 */
	public abstract void onCalibrateCompass();

	/**
	 * Called on location changed.
	 * @param location the location
	 */
	public abstract void onLocationChanged(Location location);

	/**
	 * Called on location lost.
	 * @param lastKnownLocation the lastknow location
     */
	public abstract void onLocationLost(Location lastKnownLocation);

	/**
	 * Called on location service available.
	 * @param serviceAvailable true if location service has been enabled.
	 */
	public abstract void onLocationServiceAvailable(boolean serviceAvailable);

	/**
	 * Called on the user enter in a geofence zone.
	 * @param userInfo the user information.
	 */
	public abstract void onZoneAlert(String userInfo);



    /**
     * Get the PoleStar SDK version.
     * @return the sdk version.
     */
    public String getSdkVersion() {
        return NAOServicesConfig.getSoftwareVersion();
    }

    /**
	 * Initialize the nao client.
	 */
	private void init() {
		// When geolocation may not be initialized the handle list is left untouched, and restart
		// has already stopped it.
		if (canInitializeGeolocation()) {
            final PoleStarConfigurationProvider configProvider = ConfigurationProviderFactory.newConfigurationProvider(this.context);
            final String apiKey = configProvider.resolveAPIKey();

            // The previous handles are dropped here; restart calls stop first, so they are no
            // longer running when discarded.
            serviceHandle.clear();

            // Both handles share the one requirements listener and the API key resolved from
            // configuration; each handle gets its own result listener.
            serviceHandle.add(new NAOGeofencingHandle(this.context, NaoService.class, apiKey, new GeofencingListener(), this.requirementsListener));
            serviceHandle.add(new NAOLocationHandle(this.context, NaoService.class, apiKey, new LocationListener(), this.requirementsListener));

            // Starting is deferred to SyncDataListener, so handles start only after a
            // synchronization succeeds.
            syncData();
		}
	}

    /**
     * Restart on failure.
     */
    private void restartOnFailure() {
        // Cancels any pending retry, so repeated errors or errors from both handles collapse into
        // a single scheduled restart.
        restartOnFailureTask.removeCallbacksAndMessages(null);
        restartOnFailureTask.postDelayed(new Runnable() {
            public void run() {
                restart();
                // The interval grows only after the retry has run: the first retry waits 5000 ms,
                // the next 10000 ms, then 20000 ms, unless a successful start resets it.
                increaseRestartOnFailureInterval();
            }
        }, this.currentRestartOnFailureInterval);
    }

    /**
     * Increase the restart interval on failure.
     */
    private void increaseRestartOnFailureInterval() {
        // Doubling continues while the interval is at or below the cap value of 120000 ms.
        if (this.currentRestartOnFailureInterval <= MAX_RESTART_ON_FAILURE_INTERVAL_MS) {
            this.currentRestartOnFailureInterval *= RESTART_ON_FAILURE_MULTIPLIER;
        }
    }

    /**
     * Set the initial restart interval on failure.
     */
    private void initRestartOnFailureInterval() {
        this.currentRestartOnFailureInterval = DEFAULT_RESTART_ON_FAILURE_INTERVAL_MS;
    }

	/**
	 * Restart nao client.
	 */
	void restart() {
		stop();
		init();
	}

    /**
     * Synchronize data.
     */
    private void syncData() {
        for (NAOServiceHandle handle : this.serviceHandle) {
            handle.synchronizeData(this.syncListener);
        }
    }

	/**
	 * Start the client.
	 */
	private void start() {
		// Repeated calls from onStart and from each sync success start the handles only once.
		if (!isStarted) {
            for (NAOServiceHandle handle : this.serviceHandle) {
                handle.start();
            }
			isStarted = true;
			// Reaching the started state counts as recovery, so the next failure again retries
			// after 5000 ms.
			initRestartOnFailureInterval();
		}
	}

	/**
	 * Stop the client.
	 */
	private void stop() {
		// Does nothing when not started, so restart can call it unconditionally before init.
		if (isStarted) {
            for (NAOServiceHandle handle : this.serviceHandle) {
                handle.stop();
            }
			isStarted = false;
		}
	}

	/**
	 * Set services to low power mode.
	 */
	void pause() {
		// Power mode is applied to whatever handles exist, whether or not they were started.
		for (NAOServiceHandle handle : this.serviceHandle) {
            handle.setPowerMode(TPOWERMODE.LOW);
        }
	}

	/**
	 * Set services to high power mode.
	 */
	void resume() {
		for (NAOServiceHandle handle : this.serviceHandle) {
            handle.setPowerMode(TPOWERMODE.HIGH);
        }
	}

    /**
     * Get the context.
     * @return the context.
     */
	public Context getContext() {
		return this.context;
	}

    private class ActivityEvents implements ApplicationEventListener {

        /**
         * Started activities minus one: the loader activity started before the client existed and
         * stops after it. stop() runs when a stop arrives with the counter at zero, that is when the
         * last started activity stops; the counter then starts again from minus one.
         */
        private int counterStartStop = 0;

        @Override
        public void registerTo(Context applicationContext, BaseEventBus applicationEventBus) {
            applicationEventBus.register(this);
        }

        @Subscribe
        public void onPostUpdateTask(OnPostUpdateTaskEvent event) {
            // An applied update triggers a full stop and re-init, which rebuilds both handles with
            // a freshly resolved API key and syncs again.
            NaoAbstractClient.this.restart();
        }

        @Subscribe
        public void onStart(OnStartEvent event) {
            NaoAbstractClient.this.isVisible = true;
            NaoAbstractClient.this.start();
            // Counts this start after the client has acted on it; see counterStartStop for how
            // stops are matched.
            counterStartStop++;
        }

        @Subscribe
        public void onResume(OnResumeEvent event) {
            NaoAbstractClient.this.resume();
        }

        @Subscribe
        public void onPause(OnPauseEvent event) {
            NaoAbstractClient.this.pause();
        }

        @Subscribe
        public void onStop(OnStopEvent event) {
            // Clearing isVisible after stopping means a sync that finishes while no activity is
            // shown does not start the handles again.
            if (this.counterStartStop == 0){
                NaoAbstractClient.this.stop();
                NaoAbstractClient.this.isVisible = false;
                this.counterStartStop = -1;
            } else {
                this.counterStartStop--;
            }
        }


    }

    private class LocationListener implements NAOLocationListener {

        @Override
        public void onLocationChanged(Location location) {
            NaoAbstractClient.this.onLocationChanged(location);
        }

        @Override
        public void onLocationStatusChanged(TNAOFIXSTATUS serviceStatus) {
            // Only NAO_FIX_AVAILABLE counts as available; every other status reports false.
            NaoAbstractClient.this.onLocationServiceAvailable(serviceStatus == TNAOFIXSTATUS.NAO_FIX_AVAILABLE);
        }

        @Override
        public void onError(NAOERRORCODE error, String message) {
            // Location and geofencing errors share the same backoff restart.
            NaoAbstractClient.this.restartOnFailure();
        }

        @Override
        public void onEnterSite(String zone) {}

        @Override
        public void onExitSite(String zone) {}
    }



	private class GeofencingListener implements NAOGeofencingListener {

        @Override
        public void onFireNaoAlert(NaoAlert naoAlert) {
            // Only the alert's content string reaches the subclass.
            NaoAbstractClient.this.onZoneAlert(naoAlert.getContent());
        }

        @Override
        public void onError(NAOERRORCODE error, String message) {
            NaoAbstractClient.this.restartOnFailure();
        }


    }

	private class SyncDataListener implements NAOSyncListener {

        @Override
        public void onSynchronizationSuccess() {
            // The first handle to sync starts every handle while an activity is visible; later
            // successes do nothing because start() checks isStarted.
            if (NaoAbstractClient.this.isVisible) {
                NaoAbstractClient.this.start();
            }
        }

        @Override
        public void onSynchronizationFailure(NAOERRORCODE errorCode, String errorMessage) {
            // The scheduled restart reruns init, which requests synchronization again.
            NaoAbstractClient.this.restartOnFailure();
        }
    }

    private class RequirementsListener implements NAOSensorsListener {

        @Override
        public void requiresCompassCalibration() {
            // Compass calibration is the only requirement forwarded; the Bluetooth, Wi-Fi and
            // location-on requests are ignored.
            NaoAbstractClient.this.onCalibrateCompass();
        }

        @Override
        public void requiresBLEOn() {

        }

        @Override
        public void requiresWifiOn() {

        }

        @Override
        public void requiresLocationOn() {

        }
    }

}
