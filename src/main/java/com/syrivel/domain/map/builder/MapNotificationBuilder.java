/*
 * Declares factory methods that each return a VisualNotification for one situation on the map.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * Makes the messages of the map.
 */
public interface MapNotificationBuilder {

    /**
     * Only the two route alerts take a NotificationHandler; the other notifications carry no
     * result handler.
     */
    VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler resultHandler);

    VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler resultHandler);

    VisualNotification createWayFindingNotFoundNotification();

    VisualNotification createMapNotFoundNotification();

    VisualNotification createNextBoothNotFoundRouteNotification();

    VisualNotification createSmartRouteFirstTimeTutorialNotification();
}
