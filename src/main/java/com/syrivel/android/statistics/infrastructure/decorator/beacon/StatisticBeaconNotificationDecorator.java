package com.syrivel.android.statistics.infrastructure.decorator.beacon;

import com.syrivel.beacon.common.beacon.BeaconNotificationListener;
import com.syrivel.beacon.common.beacon.BeaconNotificationListenerDecorator;

/**
 * Wraps the beacon notification listener so that a displayed or opened beacon notification sends
 * its statistic.
 */
public class StatisticBeaconNotificationDecorator implements BeaconNotificationListenerDecorator {

    @Override
    public BeaconNotificationListener decorate(BeaconNotificationListener objectToDecorate) {
        return new StatisticBeaconNotificationEventDecorated(objectToDecorate);
    }
}
