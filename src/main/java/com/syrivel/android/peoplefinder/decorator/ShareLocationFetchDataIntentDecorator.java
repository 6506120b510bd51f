/*
 * Sends an incoming decorated intent through FetchPeopleFinderDataActivity when it targets a map
 * page and names a shared location, so the data is loaded or downloaded before the original intent
 * runs. Any other intent is returned unchanged.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.peoplefinder.R;
import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class ShareLocationFetchDataIntentDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent,
            Context context) {
        final IBundle bundle = decoratedIntent.getOriginalIntent().getExtras();

        // Without PAGE_KEY the intent is returned as it came.
        if (bundle.containKey("PAGE_KEY")) {
            String pageId = bundle.getString("PAGE_KEY");
            // Prefix match, so any page ID beginning with the map portrait page ID counts as a map
            // route.
            boolean isRouteToMap = pageId.startsWith(context
                    .getString(R.string.root_map_portrait_page_id));
            boolean isRouteToShareLocation = bundle
                    .containKey("ROUTE_TO_SHARED_LOCATION");

            if (isRouteToMap && isRouteToShareLocation) {
                Intent intent = new Intent(context,
                        FetchPeopleFinderDataActivity.class);
                // Required when an activity is started from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The original decorated intent travels as an extra, and the activity processes it
                // under the same key after the data is available.
                intent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
                intent.putExtra(
                        FetchPeopleFinderDataActivity.SHARE_LOCATION_ID_INTENT_KEY,
                        bundle.getString("ROUTE_TO_SHARED_LOCATION"));

                DecoratedIntentFactoryImpl decoratedIntentFactory = new DecoratedIntentFactoryImpl(
                        decoratedIntent);
                // The returned intent now launches the fetch activity in place of the original
                // one.
                decoratedIntent = decoratedIntentFactory
                        .createActivityIntent(intent);
            }
        }

        return decoratedIntent;
    }
}
