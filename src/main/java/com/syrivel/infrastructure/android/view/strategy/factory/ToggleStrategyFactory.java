package com.syrivel.infrastructure.android.view.strategy.factory;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.view.strategy.CachedToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.ShortlistToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.ToggleStrategy;

/**
 * Makes the toggle strategies of the data list rows.
 */
public class ToggleStrategyFactory {

    /**
     * The column of the list queries that tells whether the row's entity is shortlisted.
     */
    private static final String SHORTLIST_COLUMN = "shortlist";

    public ToggleStrategy createShortlistDealStrategy(Context context) {
        return createShortlistStrategy(context, TargetType.DEAL);
    }

    public ToggleStrategy createShortlistStrategy(Context context, TargetType targetType) {
        return new ShortlistToggleStrategy(context, targetType, SHORTLIST_COLUMN);
    }

    public ToggleStrategy createCachedStrategy(ToggleStrategy strategy) {
        return new CachedToggleStrategy(strategy);
    }
}
