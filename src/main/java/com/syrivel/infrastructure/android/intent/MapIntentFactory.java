package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;

/**
 * Builds the intents that open the map: the map page of a floorplan, and routes to a booth or to a
 * shared location.
 */
public class MapIntentFactory {

    public static final String PAGE_KEY = "PAGE_KEY";
    public static final String ROUTE_TO_BOOTH = "ROUTE_TO_BOOTH";
    public static final String ROUTE_TO_SHARED_LOCATION = "ROUTE_TO_SHARED_LOCATION";

    private static final String MAP_ACTIVITY = "com.syrivel.infrastructure.android.activity.map.MapActivity";

    private MapIntentFactory() {
    }

    /**
     * @return the id of the map page of the floorplan: the root map page id, '_', the floorplan
     */
    public static String buildMapPageName(Context context, String floorplanName) {
        return context.getString(R.string.root_map_portrait_page_id) + "_" + floorplanName;
    }

    /**
     * Opens the map page; the broadcast's extras (focus or route requests) go along.
     */
    public static Intent buildGoToMapIntent(Context context, Intent broadcastedIntent, String pageId) {
        Intent intent = new Intent();
        intent.setClassName(context, MAP_ACTIVITY);
        if (broadcastedIntent.getExtras() != null) {
            intent.putExtras(broadcastedIntent.getExtras());
        }
        intent.putExtra(PAGE_KEY, pageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A navigation broadcast to the floorplan's map page asking for a route from the user's
     * position to the booth.
     */
    public static Intent buildRouteToBroadcastIntent(Context context, String floorplanName, String boothForeignID) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, buildMapPageName(context, floorplanName));
        intent.putExtra(ROUTE_TO_BOOTH, boothForeignID);
        return intent;
    }

    /**
     * A navigation broadcast to the floorplan's map page asking for a route to a shared location.
     */
    public static Intent buildSharedLocationBroadcastIntent(Context context, String floorplanName, String sharedLocationID) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, buildMapPageName(context, floorplanName));
        intent.putExtra(ROUTE_TO_SHARED_LOCATION, sharedLocationID);
        return intent;
    }
}
