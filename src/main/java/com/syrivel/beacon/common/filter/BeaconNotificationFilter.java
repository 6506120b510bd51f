package com.syrivel.beacon.common.filter;

import com.syrivel.beacon.common.beacon.BeaconNotification;

/**
 * Decides whether a beacon notification is shown.
 */
public interface BeaconNotificationFilter {

    boolean accept(BeaconNotification notification);
}
