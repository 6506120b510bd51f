/*
 * Marks one exhibitor as not visited. It acts both as a smart action and as a favourite strategy
 * bound to the exhibitor type. execute shows a toast and then clears the visited flag through its
 * own setAsUnvisited. The other strategy methods serve the base class's callers, and all of them
 * go through the booth provider with the id parsed as an int.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;
import com.syrivel.smartaction.R;

public class ExhibitorUnVisited extends AddTargetItemToFavoriteStrategy implements SmartAction {

    private String exhibitorId;

    /**
     * The constructor is package-private, so instances come from code in this package such as the
     * factory.
     */
    ExhibitorUnVisited(String exhibitorId) {
        super(TargetType.EXHIBITOR);

        this.exhibitorId = exhibitorId;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The toast is shown before the update, so it appears even if the update below then
        // throws.
        Toast.makeText(context, context.getString(R.string.alert_bar_exhibitor_set_not_visited), Toast.LENGTH_SHORT).show();
        // Always clears the flag, whether or not the exhibitor is currently visited.
        this.setAsUnvisited(context, this.exhibitorId);
    }

    @Override
    public boolean canBeVisited() {
        return true;
    }

    @Override
    public boolean isVisited(Context context, String entityId) {
        // Each method makes a new provider from the given context rather than keeping one.
        FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
        return visitableBoothDataProvider.isVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsVisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
        visitableBoothDataProvider.markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsUnvisited(Context context, String entityId) {
        FavoriteVisitableBoothDataProvider visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);
        visitableBoothDataProvider.markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric id.
     */
    private int convertEntityIDToExhibitorID(String entityID) {
        return Integer.parseInt(entityID);
    }
}
