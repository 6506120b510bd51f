package com.syrivel.beacon.common.data;

import com.syrivel.beacon.common.beacon.BeaconNotification;

/**
 * Receives each notification a lookup finds.
 */
public interface NotificationFinderStrategy {

    void processNotification(BeaconNotification notification);
}
