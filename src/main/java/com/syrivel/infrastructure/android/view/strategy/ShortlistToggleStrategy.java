/*
 * Toggles whether an entity is shortlisted. The on state is read from a boolean column of the
 * caller's cursor row, and switching on or off goes through a favorite-toolbar strategy built for
 * the target type. Switching on also shows a toast naming the entity, switching off is silent, and
 * toggling always requires login.
 */
package com.syrivel.infrastructure.android.view.strategy;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolbarStrategyFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.IFavoriteToolbarStrategy;

public class ShortlistToggleStrategy implements ToggleStrategy {

    private final Context context;
    private final String databaseIdColumnName;
    private final Toaster toaster;
    /**
     * Built once from the target type in the constructor. Every shortlist call and name lookup
     * goes through it, with the id passed as a decimal string.
     */
    private final IFavoriteToolbarStrategy strategy;

    public ShortlistToggleStrategy(Context context, TargetType significantType, String databaseIdColumnName){
        this.context = context;
        this.databaseIdColumnName = databaseIdColumnName;
        strategy = FavoriteToolbarStrategyFactory.build(significantType);
        toaster = new Toaster(context);
    }

    @Override
    public boolean isOn(int significantId, Cursor cursor) {
        // Reads the column named at construction from the cursor's current row, so the cursor must
        // already sit on the entity's row.
        return SQLiteQueryUtils.getBoolean(cursor, databaseIdColumnName);
    }

    private void displayEntityHasBeenSuccessfullyShortlistedMessage(Context context, IFavoriteToolbarStrategy strategy, int entityId) {
        final String shortlistedEntityName = strategy.getShortlistedEntityName(context, String.valueOf(entityId));
        final String message = context.getString(R.string.alert_bar_text, shortlistedEntityName);
        toaster.setMessage(message);
        toaster.setImage(context, R.string.icon_rich_toast_favorite);
        toaster.show();
    }

    @Override
    public void toggleOn(final int id) {
        strategy.shortList(context, String.valueOf(id));
        // Runs after shortList, so the toast follows the request. The name lookup uses the same
        // string id.
        displayEntityHasBeenSuccessfullyShortlistedMessage(context, strategy, id);
    }

    @Override
    public void toggleOff(final int id) {
        strategy.unShortList(context, String.valueOf(id));
    }

    @Override
    public boolean requireLogin() {
        return true;
    }
}
