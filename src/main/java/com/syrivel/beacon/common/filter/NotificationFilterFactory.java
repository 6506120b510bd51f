package com.syrivel.beacon.common.filter;

import android.content.Context;

import com.syrivel.beacon.common.UserBeaconPreference;
import com.syrivel.beacon.common.beacon.BeaconNotification;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Makes the filters a beacon notification goes through before it is shown.
 */
public final class NotificationFilterFactory {

    private NotificationFilterFactory() {
    }

    /**
     * @return a filter that accepts a notification only when every given filter does
     */
    public static BeaconNotificationFilter asList(BeaconNotificationFilter... filters) {
        final List<BeaconNotificationFilter> allFilters = Arrays.asList(filters);
        return new BeaconNotificationFilter() {
            @Override
            public boolean accept(BeaconNotification notification) {
                for (BeaconNotificationFilter filter : allFilters) {
                    if (!filter.accept(notification)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * @return a filter that accepts notifications while the user has beacon notifications on
     */
    public static BeaconNotificationFilter newNotificationActivatedFilter(final Context context) {
        return new BeaconNotificationFilter() {
            @Override
            public boolean accept(BeaconNotification notification) {
                return UserBeaconPreference.isNotificationEnabled(context);
            }
        };
    }

    /**
     * @return a filter that accepts the notifications not shown yet
     */
    public static BeaconNotificationFilter newAlreadyShownFilter(final Context context) {
        return new BeaconNotificationFilter() {
            @Override
            public boolean accept(BeaconNotification notification) {
                return !UserBeaconPreference.isNotificationAlreadyShown(context, notification.getId());
            }
        };
    }

    /**
     * @return a filter that accepts the notifications whose period holds the date, both ends
     *         included
     */
    public static BeaconNotificationFilter newBetweenDateFilter(final Date date) {
        return new BeaconNotificationFilter() {
            @Override
            public boolean accept(BeaconNotification notification) {
                return !date.before(notification.getStartTime()) && !date.after(notification.getEndTime());
            }
        };
    }
}
