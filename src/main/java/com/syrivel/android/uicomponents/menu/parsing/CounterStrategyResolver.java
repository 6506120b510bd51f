package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;

import com.syrivel.android.common.xml.XMLNode;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.PageUtils;

/**
 * Chooses how a menu item counts its notifications, from the strategy attribute of its counter
 * child. The "sql" strategy, also taken when the attribute is missing, runs the counter's SQL
 * query on the show database. An item without a counter, or with an unknown strategy, has no
 * counter.
 */
public class CounterStrategyResolver {

    private static final String SQL_STRATEGY = "sql";

    public static NotificationCounter resolveCountingStrategy(XMLNode item) {
        if (!XMLMenuNodeUtil.hasCounter(item)) {
            return NotificationCounter.NULL;
        }
        String strategyName = XMLMenuNodeUtil.getCounterStrategyName(item);
        if (strategyName.length() == 0 || SQL_STRATEGY.equalsIgnoreCase(strategyName)) {
            return new SQLCounter(XMLMenuNodeUtil.getCounterQuery(item));
        }
        Logger.getLogger().w(CounterStrategyResolver.class, "Unknown counter strategy " + strategyName);
        return NotificationCounter.NULL;
    }

    /**
     * The number the query gives, with ":id" bound to the id of the entity the page shows.
     */
    private static class SQLCounter implements NotificationCounter {

        private final String query;

        SQLCounter(String query) {
            this.query = query;
        }

        @Override
        public int count(Context context) {
            return SQLiteQueryFactory.buildSQLQuery(DataProviderFactory.getShowDatabase(context), query)
                    .addStringParam(":id", PageUtils.resolveEntityId(context))
                    .execForInt();
        }
    }
}
