/*
 * Decorates navigation intents. When the target page has a bought full-page advertisement in the
 * show database, the intent is replaced by one that opens FullPageAdActivity, carrying the
 * advertisement row and the original navigation. Intents with no page, or marked as coming from an
 * advertisement, pass through unchanged.
 */
package com.syrivel.android.fullpagead.decorator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Shows the full-page advertisement bought for a page before the page opens: the navigation
 * goes through FullPageAdActivity, which processes it once the advertisement is closed. A
 * navigation started from an advertisement shows none.
 */
public class FullPageAdIntentDecorator implements IntentDecorator {

    /**
     * Marks a navigation started from an advertisement; only the key's presence is checked, never
     * its value.
     */
    private static final String FROM_AD = "fromAd";

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, final Context context) {
        IBundle extras = decoratedIntent.getOriginalIntent().getExtras();
        // Only page navigations get an advertisement, and the FROM_AD check keeps an
        // advertisement's own navigation from being given another one.
        if (extras.containKey(NavigationIntentFactory.PAGE_KEY) && !extras.containKey(FROM_AD)) {
            final String pageId = extras.getString(NavigationIntentFactory.PAGE_KEY);
            Intent adIntent = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_full_page_ad_for_page)
                    .addStringParam(":page_id", pageId)
                    .applyTemplate(new SQLiteQuery.SqliteTemplate<Intent>() {
                        @Override
                        public Intent execute(Cursor cursor) {
                            Intent intent = new Intent(context, FullPageAdActivity.class);
                            // The context may not be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Columns are read by position, so the query must keep selecting
                            // purchased promo id, slot id, exhibitor id and smart action in this
                            // order.
                            intent.putExtra("purchasedPromoID", cursor.getInt(0));
                            intent.putExtra("promoslotid", cursor.getInt(1));
                            intent.putExtra("exhibitorId", cursor.getInt(2));
                            intent.putExtra("smartAction", cursor.getString(3));
                            // The requested page goes with the advertisement intent, so the page
                            // the user asked for is known after the advertisement.
                            intent.putExtra("nextPage", pageId);
                            return intent;
                        }
                    }, null);
            // A null result leaves the decorated intent as it came in, and the page opens
            // directly.
            if (adIntent != null) {
                // The key FullPageAdActivity reads the navigation from.
                adIntent.putExtra("decorateIntent", decoratedIntent);
                // The new decorated intent is built from the current one by the factory; the
                // original navigation stays reachable through the decorateIntent extra.
                decoratedIntent = new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(adIntent);
            }
        }
        return decoratedIntent;
    }
}
