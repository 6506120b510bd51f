/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in only (not an SDK class): plays the PoleStar site and the device for the NAO handles
 * made in this process, so that a test or a run can drive them: the result of the next data
 * synchronizations, fixes, fix status, geofence alerts, a compass calibration request and errors.
 * Fixes, alerts and requests reach the running handles only.
 */
public final class NaoSite {

    private static final List<NAOServiceHandle> handles = new ArrayList<NAOServiceHandle>();
    private static NAOERRORCODE syncFailure;

    private NaoSite() {
    }

    static synchronized void add(NAOServiceHandle handle) {
        handles.add(handle);
    }

    /**
     * Forgets every handle; the next synchronizations succeed.
     */
    public static synchronized void reset() {
        handles.clear();
        syncFailure = null;
    }

    /**
     * Makes the next synchronizations fail with this code, or succeed with null.
     */
    public static synchronized void setSyncFailure(NAOERRORCODE errorCode) {
        syncFailure = errorCode;
    }

    static void synchronize(String apiKey, final NAOSyncListener listener) {
        final NAOERRORCODE failure;
        synchronized (NaoSite.class) {
            failure = (apiKey == null || apiKey.isEmpty()) ? NAOERRORCODE.INVALID_API_KEY : syncFailure;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onSynchronizationSuccess();
                } else {
                    listener.onSynchronizationFailure(failure, "Synchronization failed: " + failure);
                }
            }
        });
    }

    /**
     * @return the handles made with this context since the last reset, in order
     */
    public static synchronized List<NAOServiceHandle> getHandles(Context context) {
        List<NAOServiceHandle> made = new ArrayList<NAOServiceHandle>();
        for (NAOServiceHandle handle : handles) {
            if (handle.getContext() == context) {
                made.add(handle);
            }
        }
        return made;
    }

    /**
     * The device gets a fix: latitude and longitude in degrees, altitude and accuracy in meters.
     */
    public static void fix(double latitude, double longitude, double altitude, float accuracy, Float bearing) {
        Location location = new Location("nao");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        if (bearing != null) {
            location.setBearing(bearing);
        }
        for (NAOServiceHandle handle : running()) {
            if (handle instanceof NAOLocationHandle) {
                ((NAOLocationHandle) handle).fireLocation(location);
            }
        }
    }

    public static void fixStatus(TNAOFIXSTATUS status) {
        for (NAOServiceHandle handle : running()) {
            if (handle instanceof NAOLocationHandle) {
                ((NAOLocationHandle) handle).fireStatus(status);
            }
        }
    }

    /**
     * The device enters a geofence whose alert carries this content.
     */
    public static void enterGeofence(String content) {
        for (NAOServiceHandle handle : running()) {
            if (handle instanceof NAOGeofencingHandle) {
                ((NAOGeofencingHandle) handle).fireAlert(new NaoAlert(content));
            }
        }
    }

    /**
     * The compass needs a calibration: the first running handle asks for it.
     */
    public static void requireCompassCalibration() {
        List<NAOServiceHandle> running = running();
        if (!running.isEmpty()) {
            running.get(0).getSensorsListener().requiresCompassCalibration();
        }
    }

    public static void error(NAOERRORCODE errorCode) {
        for (NAOServiceHandle handle : running()) {
            handle.fireError(errorCode, "Service error: " + errorCode);
        }
    }

    private static synchronized List<NAOServiceHandle> running() {
        List<NAOServiceHandle> running = new ArrayList<NAOServiceHandle>();
        for (NAOServiceHandle handle : handles) {
            if (handle.isRunning()) {
                running.add(handle);
            }
        }
        return running;
    }
}
