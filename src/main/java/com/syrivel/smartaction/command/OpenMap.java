/*
 * Looks up the name of the default floor plan, turns it into the id of that plan's map page and
 * broadcasts a go-to-page intent for it.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the map of the default floor plan, where the user's position is shown.
 */
class OpenMap implements SmartAction {

    @Override
    public void execute(Context context) {
        String floorplan = new AndroidFloorplanProvider(context).getDefaultFloorplanName();
        // The page id is derived from the floor plan name, so a missing or renamed plan changes
        // which page is requested.
        String mapPageID = MapIntentFactory.buildMapPageName(context, floorplan);
        context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context, mapPageID));
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are not passed on to the page intent.
        execute(context);
    }
}
