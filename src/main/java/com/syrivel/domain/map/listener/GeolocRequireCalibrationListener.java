/*
 * Receives the calibration event, which takes no arguments, through onRequestCalibration.
 */
package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

public interface GeolocRequireCalibrationListener extends EventListener {

    void onRequestCalibration();
}
