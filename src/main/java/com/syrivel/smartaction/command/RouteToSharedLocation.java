/*
 * Broadcasts a map intent that routes to a shared location, pairing the stored shared-location ID
 * with the default floor plan from AndroidFloorplanProvider. A null or empty ID shows a failure
 * toast and sends nothing. The extras overload discards its extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.R;

/**
 * Route to the shared location as specified by the given shared location foreign ID.
 */
public class RouteToSharedLocation implements SmartAction {

    private String sharedLocationID;

    /**
     * The constructor is package-private, so this public class cannot be constructed outside its
     * package; StandardSmartActionFactory creates it through newRouteToSharedLocationAction.
     */
    RouteToSharedLocation(String sharedLocationID) {
        this.sharedLocationID = sharedLocationID;
    }

    @Override public void execute(Context context) {
        if (StringUtils.isNotNullAndNotEmpty(sharedLocationID)) {
            AndroidFloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);

            // Only the default floor plan is used.
            String floorplan = floorplanProvider.getDefaultFloorplanName();

            Intent mapIntent = MapIntentFactory.buildSharedLocationBroadcastIntent(context, floorplan, sharedLocationID);
            context.sendBroadcast(mapIntent);
        } else {
            Toaster.newFailedMessage(context, R.string.smart_action_cannot_be_performed).show();

        }
    }

    @Override public void execute(Context context, Bundle extras) {
        execute(context);
    }

}
