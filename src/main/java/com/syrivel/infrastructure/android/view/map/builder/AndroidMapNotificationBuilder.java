/*
 * Builds the map's notifications for Android. Route alerts and the smart-route tutorial become
 * ButtonNotification dialogs that have a title, a message and an OK button, and they report back
 * through a NotificationHandler. Wayfinding, floorplan and next-booth failures become
 * ToastNotification messages instead. Every notification is tied to the Context given to the
 * constructor, and each call returns a new instance.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;
import com.syrivel.infrastructure.android.view.map.notification.ButtonNotification;
import com.syrivel.infrastructure.android.view.map.notification.ToastNotification;

public class AndroidMapNotificationBuilder implements MapNotificationBuilder {

    private Context context;

    public AndroidMapNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public VisualNotification createNoBoothFoundForRouteAlert(NotificationHandler resultHandler) {
        return new ButtonNotification(context, R.string.map_no_booth_found_message_title, R.string.map_no_booth_found_message, R.string.ok, resultHandler);
    }

    @Override
    public VisualNotification createNoUnvisitedBoothFoundForRouteAlert(NotificationHandler resultHandler) {
        // Pairs the smart-route instruction title with the no-unvisited-booth message.
        return new ButtonNotification(context, R.string.map_smart_route_instruction_message_title, R.string.map_no_unvisited_booth_found_message, R.string.ok, resultHandler);
    }

    @Override
    public VisualNotification createWayFindingNotFoundNotification() {
        return new ToastNotification(context, R.string.map_wayfinding_error_message);
    }

    @Override
    public VisualNotification createMapNotFoundNotification() {
        return new ToastNotification(context, R.string.map_unable_to_find_floorplan_error_message);
    }

    @Override
    public VisualNotification createNextBoothNotFoundRouteNotification() {
        return new ToastNotification(context, R.string.map_unable_to_find_next_booth);
    }

    @Override
    public VisualNotification createSmartRouteFirstTimeTutorialNotification() {
        // The tutorial takes no caller handler, and its own handler has an empty body, so
        // dismissing it triggers nothing further.
        return new ButtonNotification(context, R.string.map_smart_route_tutorial_message_title, R.string.map_smart_route_tutorial_message, R.string.ok, new NotificationHandler() {
            @Override
            public void onNotificationDone() {
            }
        });
    }
}
