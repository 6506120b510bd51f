/*
 * Marks one exhibitor as visited. It acts both as a smart action and as a favourite strategy bound
 * to the exhibitor type. execute shows a confirmation toast and then sets the flag through its own
 * setAsVisited. The remaining strategy methods read or clear the flag through the booth provider,
 * with the id parsed as an int.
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

public class ExhibitorVisited extends AddTargetItemToFavoriteStrategy implements SmartAction {

    /**
     * Holds the raw id string; it is parsed to an int only when the provider is called.
     */
    private String exibitorId;

    public ExhibitorVisited(String exhibitorId) {
        super(TargetType.EXHIBITOR);
        exibitorId = exhibitorId;
    }

    @Override
    public void execute(Context context) {
        this.execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // The toast is shown before the flag is written, so a failing update still shows the
        // confirmation.
        Toast.makeText(context, context.getString(R.string.alert_bar_exhibitor_set_visited), Toast.LENGTH_SHORT).show();
        // Always sets the flag, whether or not the exhibitor is already visited; there is no
        // toggle here.
        this.setAsVisited(context, exibitorId);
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
