package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.GeolocRequireCalibrationListener;

/**
 * Carries no data. When sent to a GeolocRequireCalibrationListener, it calls onRequestCalibration
 * once for each delivery.
 */
public class OnGeolocRequireCalibration implements Event<GeolocRequireCalibrationListener> {

    @Override
    public void sendTo(GeolocRequireCalibrationListener listener) {
        listener.onRequestCalibration();
    }
}
