package com.syrivel.beacon.common.beacon;

/**
 * A plugin that wraps the beacon notification listener (statistics, for example).
 */
public interface BeaconNotificationListenerDecorator {

    BeaconNotificationListener decorate(BeaconNotificationListener objectToDecorate);
}
